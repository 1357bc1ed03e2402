package io.greenhouse.recruiting.models.jobs;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import io.greenhouse.recruiting.models.UserPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Wrapper for a collection of {@link Application} and {@link Job} models, along with
 * additional key/value data for determining who the reviewable applications belong to and any
 * relevant counts.
 */
public class ReviewableApplications {

  /**
   * The log tag pointing to this class
   */
  private final static String LOG_TAG = "io.greenhouse.recruiting.models.jobs.ReviewableApplications";

  /**
   * The amount of applications marked as advanced
   */
  @JsonIgnore
  private int advancedCount = 0;

  /**
   * The amount of applications marked as rejected
   */
  @JsonIgnore
  private int rejectedCount = 0;

  /**
   * The amount of applications marked as skipped
   */
  @JsonIgnore
  private int skippedCount = 0;

  /**
   * A collection of applicable applications the associated users can review
   */
  @JsonProperty("applications")
  private List<Application> applications = new ArrayList<>();

  /**
   * The user permissions the above reviewable applications are applicable to.
   */
  @JsonProperty("permissions")
  private List<UserPermission> userPermissions = new ArrayList<>();

  /**
   * A collection of the applicable jobs the associated permissions can review for
   */
  @JsonProperty("jobs")
  private HashMap<Long, Job> jobsMap = new HashMap<>();

  /**
   * Default constructor used by Jackson
   */
  @JsonCreator
  public ReviewableApplications() {
    // No-op
  }

  /**
   * Gets the count for advanced applications in this collection
   *
   * @return The count
   */
  @JsonIgnore
  public int getAdvancedApplicationCount() {
    // The three counts come only from the mark methods. They are never read from or written to
    // JSON and start at 0 for each instance.
    return advancedCount;
  }

  /**
   * Gets the reviewable applications
   *
   * @return The applications
   */
  @JsonGetter
  public List<Application> getApplications() {
    return applications;
  }

  /**
   * Gets the jobs keyed by their ID.
   *
   * @return The collection of jobs by ID.
   */
  @JsonGetter
  public HashMap<Long, Job> getJobs() {
    // Returns the live map, so changes made by the caller alter this collection, and the next
    // setJobs call clears them.
    return jobsMap;
  }

  /**
   * Gets the count for rejected applications in this collection
   *
   * @return The count
   */
  @JsonIgnore
  public int getRejectedApplicationCount() {
    return rejectedCount;
  }

  /**
   * Gets the count for skipped applications in this collection
   *
   * @return The count
   */
  @JsonIgnore
  public int getSkippedApplicationCount() {
    return skippedCount;
  }

  /**
   * Gets the user permissions affiliated with the reviewable applications
   *
   * @return The {@link UserPermission}
   */
  @JsonGetter
  public List<UserPermission> getUserPermissions() {
    return userPermissions;
  }

  /**
   * Sets the reviewable applications, ensuring a non-``null`` value
   */
  @JsonSetter
  public void setApplications(List<Application> applications) {
    // A null input empties the current list in place rather than storing null, so getApplications
    // never returns null. A list handed in by an earlier call is the one that gets cleared.
    if (applications == null) {
      this.applications.clear();
    } else {
      this.applications = applications;
    }
  }

  /**
   * Seeds the collection of jobs where each individual Job instance is placed into the HashMap
   * keyed by its ID.
   */
  @JsonSetter
  public void setJobs(List<Job> jobs) {
    // Clear the map first so no entries from a previous call remain.
    jobsMap.clear();

    // If the provided value is ``null``, we're done here stop processing it.
    if (jobs == null) {
      // Returning after the clear means a null input leaves an empty map, never stale entries.
      return;
    }

    // Populate the collection.
    for (Job job : jobs) {
      // Null elements are skipped so getId() is never called on null.
      if (job != null) {
        // A later job with the same ID replaces the earlier one. IDs 5, 5, 7 give two entries, and
        // the second job 5 is kept.
        jobsMap.put(job.getId(), job);
      }
    }
  }

  /**
   * Sets the user permissions affiliated with the reviewable applications, ensuring a
   * non-``null`` value
   */
  @JsonSetter
  public void setUserPermissions(List<UserPermission> userPermissions) {
    if (userPermissions == null) {
      // Same rule as setApplications: null clears the existing list in place, so
      // getUserPermissions never returns null.
      this.userPermissions.clear();
    } else {
      this.userPermissions = userPermissions;
    }
  }

  /**
   * Marks the application as one that can be considered advanced in this collection
   *
   * @param application The application to mark
   */
  @JsonIgnore
  public void markAdvanced(Application application) {
    // Every call adds one whatever the argument, so marking the same application twice counts it
    // twice.
    advancedCount++;
  }

  /**
   * Marks the application as one that can be considered rejected in this collection
   *
   * @param application The application to mark
   */
  @JsonIgnore
  public void markRejected(Application application) {
    rejectedCount++;
  }

  /**
   * Marks the application as one that can be considered skipped in this collection
   *
   * @param application The application to mark
   */
  @JsonIgnore
  public void markSkipped(Application application) {
    skippedCount++;
  }
}
