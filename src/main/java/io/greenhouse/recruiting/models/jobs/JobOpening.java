package io.greenhouse.recruiting.models.jobs;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.Date;

/**
 * Represents a single job opening
 */
public class JobOpening {

  /**
   * When this job opening was closed. This property is optional and only appears for closed
   * job openings.
   */
  @JsonProperty("closed_at")
  private Date closedAt;

  /**
   * The ID of the application of the candidate hired for this opening
   */
  @JsonProperty("application_id")
  private long hiredCandidateApplicationId;

  /**
   * The ID of this job opening
   */
  @JsonProperty("id")
  private long id;

  /**
   * When this job opening was opened.
   */
  @JsonProperty("opened_at")
  private Date openedAt;

  /**
   * The job opening status
   */
  @JsonProperty("status")
  private Status status;

  /**
   * When this job opening was closed. This property is optional and only appears for closed
   * job openings.
   */
  @JsonGetter
  public Date getClosedAt() {
    // Null unless the opening is closed.
    return closedAt;
  }

  /**
   * The ID of the application of the candidate hired for this opening
   */
  @JsonGetter
  public long getHiredCandidateApplicationId() {
    // Primitive, so this reads 0 when the payload has no "application_id". The class gives no
    // other way to tell that apart from a set value.
    return hiredCandidateApplicationId;
  }

  /**
   * The ID of this job opening
   */
  @JsonGetter
  public long getId() {
    return id;
  }

  /**
   * When this job opening was opened.
   */
  @JsonGetter
  public Date getOpenedAt() {
    return openedAt;
  }

  /**
   * The job opening status
   */
  @JsonGetter
  public Status getStatus() {
    return status;
  }

  /**
   * When this job opening was closed. This property is optional and only appears for closed
   * job openings.
   */
  @JsonSetter
  public void setClosedAt(Date closedAt) {
    this.closedAt = closedAt;
  }

  /**
   * The ID of the application of the candidate hired for this opening
   */
  @JsonSetter
  public void setHiredCandidateApplicationId(long hiredCandidateApplicationId) {
    this.hiredCandidateApplicationId = hiredCandidateApplicationId;
  }

  /**
   * The ID of this job opening
   */
  @JsonSetter
  public void setId(long id) {
    this.id = id;
  }

  /**
   * When this job opening was opened.
   */
  @JsonSetter
  public void setOpenedAt(Date openedAt) {
    this.openedAt = openedAt;
  }

  /**
   * The job opening status
   */
  @JsonSetter
  public void setStatus(Status status) {
    this.status = status;
  }

  /**
   * Represents the valid values for the "status" property when a job opening is present in a
   * payload
   */
  public enum Status {
    /**
     * Same wire values as Job.Status but a distinct type. Converting between the two has to go
     * through name() or the JSON string.
     */
    @JsonProperty("open") OPEN, @JsonProperty("closed") CLOSED, @JsonProperty("draft") DRAFT
  }
}
