/*
 * An interview stage with an id, a name, a total application count and an optional review count.
 * Jackson maps it to JSON, and InterviewStage$$Parcelable parcels it. getApplicationsCount reports
 * the review count whenever one is set, so the two counts share a single reported value.
 */
package io.greenhouse.recruiting.models.jobs;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

public class InterviewStage {

    @JsonProperty("application_count")
    protected int applicationsCount;

    @JsonProperty("app_review_count")
    protected Integer applicationsToReviewCount;

    protected long id;

    protected String name;

    @JsonCreator
    public InterviewStage(@JsonProperty("id") long id,
                          @JsonProperty("name") String name) {

        this.id = id;
        this.name = name;
    }

    /**
     * Boxes the given count, so a stage built here always has a review count and
     * getApplicationsCount returns that count.
     */
    public InterviewStage(long id, String name, int applicationsToReviewCount) {

        this(id, name);

        this.applicationsToReviewCount = applicationsToReviewCount;
    }

    /**
     * For example, applicationsCount 10 with a review count of 4 returns 4, and with a null review
     * count it returns 10. Jackson serialization also reads this getter.
     */
    @JsonGetter
    public int getApplicationsCount() {

        // The review count takes precedence when present
        if (applicationsToReviewCount != null) {
            return applicationsToReviewCount;
        }

        return applicationsCount;
    }

    @JsonGetter
    @Deprecated
    public Integer getApplicationsToReviewCount() { return this.applicationsToReviewCount; }

    @JsonGetter
    public long getId() { return this.id; }

    @JsonGetter
    public String getName() { return this.name; }

    @JsonSetter
    public void setApplicationsCount(int applicationsCount){

        this.applicationsCount = applicationsCount;
    }

    @JsonSetter
    public void setApplicationsToReviewCount(Integer value){

        this.applicationsToReviewCount = value;
    }
}
