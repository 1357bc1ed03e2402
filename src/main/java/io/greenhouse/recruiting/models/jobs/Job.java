package io.greenhouse.recruiting.models.jobs;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import io.greenhouse.recruiting.models.Department;
import io.greenhouse.recruiting.models.Note;
import io.greenhouse.recruiting.models.Office;
import io.greenhouse.recruiting.models.User;
import io.greenhouse.recruiting.models.fields.CustomField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Represents a job the logged in Greenhouse user has access to.
 * </p>
 * 
 */
public class Job {
  /**
   * The number of active job applications. When set, it takes precedence over
   * {@link Job#applicationCount}.
   */
  @JsonProperty("app_review_total")
  private Integer applicationsToReviewCount;

  /**
   * The ID of the application associated with this job
   */
  @JsonProperty("application_id")
  private long applicationId;

  /**
   * The number of job applications
   */
  @JsonProperty("application_total")
  private int applicationCount;

  /**
   * The optional bonus to be offered
   */
  @JsonProperty("bonus")
  private String bonus;

  /**
   * When this job was closed. This property is optional and only appears for closed jobs
   */
  @JsonProperty("closed_at")
  private Date closedAt;

  /**
   * When this job was created
   */
  @JsonProperty("created_at")
  private Date createdAt;

  /**
   * The user who created this job
   */
  @JsonProperty("created_by")
  private User createdBy;

  /**
   * A list of departments this job is a part of.
   */
  @JsonProperty("departments")
  private List<Department> departments;

  /**
   * The job's custom fields
   */
  @JsonProperty("custom_fields")
  private List<CustomField> fields;

  /**
   * The hiring team assigned to this job
   */
  @JsonProperty("hiring_team")
  private HiringTeam hiringTeam;

  /**
   * The id of this job
   */
  @JsonProperty("id")
  private long id;

  /**
   * The name of this job
   */
  @JsonProperty("name")
  private String name;

  /**
   * The notes (if any)
   */
  @JsonProperty("notes")
  private List<Note> notes = new ArrayList<>();

  /**
   * An array of offices that this job is a part of.
   */
  @JsonProperty("offices")
  private List<Office> offices;

  /**
   * When this job was first posted (opened)
   */
  @JsonProperty("opened_at")
  private Date openedAt;

  /**
   * A collection of active openings for this job
   */
  @JsonProperty("openings")
  private List<JobOpening> openings;

  /**
   * The job options
   */
  @JsonProperty("options")
  private String options;

  /**
   * The job requisition id
   */
  @JsonProperty("requisition_id")
  private String requisitionId;

  /**
   * The optional salary range offered
   */
  @JsonProperty("salary")
  private String salary;

  /**
   * A collection of interview stages for this job
   */
  @JsonProperty("stages")
  private List<InterviewStage> stages;

  /**
   * The job status
   */
  @JsonProperty("status")
  private Status status;

  /**
   * When this job was last modified
   */
  @JsonProperty("updated_at")
  private Date updatedAt;

  /**
   * The number of active job applications
   */
  @JsonGetter
  public int getApplicationCount() {
    // Prefer ``applicationsToReviewCount`` when it has been set, otherwise fall back to
    // ``applicationCount``
    return (applicationsToReviewCount != null) ? applicationsToReviewCount
        : applicationCount;
  }

  /**
   * The ID of the application associated with this job
   */
  @JsonGetter
  public long getApplicationId() {
    // Primitive field, so a payload without "application_id" leaves this at 0 rather than null,
    // and 0 cannot be told apart from a real ID of 0.
    return applicationId;
  }

  /**
   * Returns the number of active job applications.
   *
   * @deprecated Use {@link io.greenhouse.recruiting.models.jobs.Job#getApplicationCount()}.
   */
  @Deprecated
  @JsonGetter
  public Integer getApplicationsToReviewCount() { return applicationsToReviewCount; }

  /**
   * The optional bonus to be offered
   */
  @JsonGetter
  public String getBonus() {
    return bonus;
  }

  /**
   * When this job was closed. This property is optional and only appears for closed jobs
   */
  @JsonGetter
  public Date getClosedAt() {
    // Null for any job that is not closed, so check it before formatting or comparing.
    return closedAt;
  }

  /**
   * When this job was created
   */
  @JsonGetter
  public Date getCreatedAt() {
    return createdAt;
  }

  /**
   * The user who created this job
   */
  @JsonGetter
  public User getCreatedBy() {
    return createdBy;
  }

  /**
   * A list of departments this job is a part of.
   */
  @JsonGetter
  public List<Department> getDepartments() {
    // Unlike notes, the department, office, field, opening and stage lists have no default, so
    // they stay null until set; check before iterating.
    return departments;
  }

  /**
   * Gets the job's custom fields
   */
  @JsonGetter
  public List<CustomField> getFields() {
    return fields;
  }

  /**
   * The hiring team assigned to this job
   */
  @JsonGetter
  public HiringTeam getHiringTeam() {
    return hiringTeam;
  }

  /**
   * The id of this job
   */
  @JsonGetter
  public long getId() {
    // Also 0 when the payload omits "id". ReviewableApplications keys its job map by this value,
    // so jobs without an ID would all share key 0.
    return id;
  }

  /**
   * The name of this job
   */
  @JsonGetter
  public String getName() {
    return name;
  }

  /**
   * Gets the notes (if any)
   */
  @JsonGetter
  public List<Note> getNotes() {
    // Starts as an empty list, but setNotes stores whatever it gets, including null, so this can
    // still return null.
    return notes;
  }

  /**
   * An array of offices that this job is a part of.
   */
  @JsonGetter
  public List<Office> getOffices() {
    return offices;
  }

  /**
   * When this job was first posted (opened)
   */
  @JsonGetter
  public Date getOpenedAt() {
    return openedAt;
  }

  /**
   * A collection of active openings for this job
   */
  @JsonGetter
  public List<JobOpening> getOpenings() {
    return openings;
  }

  /**
   * The job options
   */
  @JsonGetter
  public String getOptions() {
    return options;
  }

  /**
   * The job requisition id
   */
  @JsonGetter
  public String getRequisitionId() {
    return requisitionId;
  }

  /**
   * The optional salary range offered
   */
  @JsonGetter
  public String getSalary() {
    return salary;
  }

  /**
   * Gets the interview stages
   */
  @JsonGetter
  public List<InterviewStage> getStages() {
    return stages;
  }

  /**
   * The job status
   */
  @JsonGetter
  public Status getStatus() {
    // Null when the payload has no "status".
    return status;
  }

  /**
   * When this job was last modified
   */
  @JsonGetter
  public Date getUpdatedAt() {
    return updatedAt;
  }

  /**
   * The number of active job applications
   */
  @JsonSetter
  public void setApplicationCount(int applicationCount) {
    // Once a review total has been set, changing this raw total no longer affects
    // getApplicationCount, because the review total wins.
    this.applicationCount = applicationCount;
  }

  /**
   * The ID of the application associated with this job
   */
  @JsonSetter
  public void setApplicationId(long applicationId) {
    this.applicationId = applicationId;
  }

  /**
   * Sets the number of active job applications.
   */
  @JsonSetter
  public void setApplicationsToReviewCount(Integer count) {
    // A null review total leaves getApplicationCount on the application total. Otherwise
    // getApplicationCount returns it: a review total of 3 with an application total of 10 gives 3.
    applicationsToReviewCount = count;
  }

  /**
   * The optional bonus to be offered
   */
  @JsonSetter
  public void setBonus(String bonus) {
    this.bonus = bonus;
  }

  /**
   * When this job was closed. This property is optional and only appears for closed jobs
   */
  @JsonSetter
  public void setClosedAt(Date closedAt) {
    this.closedAt = closedAt;
  }

  /**
   * When this job was created
   */
  @JsonSetter
  public void setCreatedAt(Date createdAt) {
    this.createdAt = createdAt;
  }

  /**
   * The user who created this job
   */
  @JsonSetter
  public void setCreatedBy(User createdBy) {
    this.createdBy = createdBy;
  }

  /**
   * A list of departments this job is a part of.
   */
  @JsonSetter
  public void setDepartments(List<Department> departments) {
    this.departments = departments;
  }

  /**
   * Sets the job's custom fields
   */
  @JsonSetter
  public void setFields(List<CustomField> fields) {
    this.fields = fields;
  }

  /**
   * The hiring team assigned to this job
   */
  @JsonSetter
  public void setHiringTeam(HiringTeam hiringTeam) {
    this.hiringTeam = hiringTeam;
  }

  /**
   * The id of this job
   */
  @JsonSetter
  public void setId(long id) {
    this.id = id;
  }

  /**
   * The name of this job
   */
  @JsonSetter
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Sets the notes (if any)
   */
  @JsonSetter
  public void setNotes(List<Note> notes) {
    // The list is stored as given, not copied, so later changes by the caller show through
    // getNotes.
    this.notes = notes;
  }

  /**
   * An array of offices that this job is a part of.
   */
  @JsonSetter
  public void setOffices(List<Office> offices) {
    this.offices = offices;
  }

  /**
   * When this job was first posted (opened)
   */
  @JsonSetter
  public void setOpenedAt(Date openedAt) {
    this.openedAt = openedAt;
  }

  /**
   * A collection of active openings for this job
   */
  @JsonSetter
  public void setOpenings(List<JobOpening> openings) {
    // Stored without a copy or null check. A null here makes getOpenings return null.
    this.openings = openings;
  }

  /**
   * The job options
   */
  @JsonSetter
  public void setOptions(String options) {
    this.options = options;
  }

  /**
   * The job requisition id
   */
  @JsonSetter
  public void setRequisitionId(String requisitionId) {
    this.requisitionId = requisitionId;
  }

  /**
   * The optional salary range offered
   */
  @JsonSetter
  public void setSalary(String salary) {
    this.salary = salary;
  }

  /**
   * Sets the interview stages
   */
  @JsonSetter
  public void setStages(List<InterviewStage> stages) {
    this.stages = stages;
  }

  /**
   * The job status
   */
  @JsonSetter
  public void setStatus(Status status) {
    this.status = status;
  }

  /**
   * When this job was last modified
   */
  @JsonSetter
  public void setUpdatedAt(Date updatedAt) {
    this.updatedAt = updatedAt;
  }

  /**
   * Represents the valid values for the "status" property when a job is present in a payload
   */
  public enum Status {
    /**
     * JSON must carry the lowercase strings, not the constant names. This is a separate type from
     * JobOpening.Status even though the values match.
     */
    @JsonProperty("open") OPEN, @JsonProperty("closed") CLOSED, @JsonProperty("draft") DRAFT
  }
}
