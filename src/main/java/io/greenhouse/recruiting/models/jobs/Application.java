/*
 * Describes one candidate's application to a job: the candidate, current interview stage, status,
 * key dates, rejection reason, credited user, source, and the answer, scorecard and attachment
 * lists. Each is bound to a snake_case JSON key through Jackson. Every field has a matching getter
 * and setter with no extra logic. Several accessor names differ from their field names:
 * getDateApplied reads appliedOn and getLastActivityDate reads lastActivityOn.
 */
package io.greenhouse.recruiting.models.jobs;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import io.greenhouse.recruiting.models.Attachment;
import io.greenhouse.recruiting.models.Candidate;
import io.greenhouse.recruiting.models.RecruitingSource;
import io.greenhouse.recruiting.models.User;
import io.greenhouse.recruiting.models.jobs.interview.Scorecard;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Application {

    @JsonProperty("current_stage")
    private InterviewStage currentStage;

    @JsonProperty("candidate")
    private Candidate candidate;

    /**
     * Stays false when the "prospect" key is absent.
     */
    @JsonProperty("prospect")
    private boolean isProspect = false;

    @JsonProperty("applied_at")
    private Date appliedOn;

    @JsonProperty("rejected_at")
    private Date rejectedOn;

    /**
     * The ids are primitive longs, so a missing key leaves 0, which cannot be told apart from a
     * real id of 0.
     */
    @JsonProperty("id")
    private long id;

    @JsonProperty("job_id")
    private long jobId;

    @JsonProperty("last_activity_at")
    private Date lastActivityOn;

    @JsonProperty("rejection_reason")
    private String rejectionReason;

    @JsonProperty("status")
    private Status status;

    @JsonProperty("credited_to")
    private User creditedUser;

    /**
     * The three lists start empty, so their getters return non-null lists until a setter replaces
     * them. An explicit null in the JSON passed to a setter also replaces them.
     */
    @JsonProperty("answers")
    private List<QuestionAnswer> answers = new ArrayList<>();

    @JsonProperty("scorecards")
    private List<Scorecard> scorecards = new ArrayList<>();

    @JsonProperty("attachments")
    private List<Attachment> attachments = new ArrayList<>();

    @JsonProperty("source")
    private RecruitingSource source;

    /**
     * Jackson maps the lowercase strings "active", "rejected" and "hired" to these constants and
     * writes them back the same way.
     */
    public enum Status {
        @JsonProperty("active")
        ACTIVE,

        @JsonProperty("rejected")
        REJECTED,

        @JsonProperty("hired")
        HIRED
    }

    /**
     * A no-argument creator: Jackson creates the instance first and then fills every field through
     * setters or fields.
     */
    @JsonCreator
    public Application() {}

    @JsonGetter
    public boolean isProspect() { return isProspect; }

    /**
     * This setter has the same name as the getter, isProspect, and differs only by its boolean
     * parameter.
     */
    @JsonSetter
    public void isProspect(boolean prospect) { isProspect = prospect; }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this
     * application. The same holds for attachments and scorecards.
     */
    @JsonGetter
    public List<QuestionAnswer> getAnswers() { return this.answers; }

    @JsonGetter
    public List<Attachment> getAttachments() { return this.attachments; }

    @JsonGetter
    public Candidate getCandidate() { return this.candidate; }

    @JsonGetter
    public User getCreditedUser() { return this.creditedUser; }

    @JsonGetter
    public InterviewStage getCurrentStage() { return this.currentStage; }

    @JsonGetter
    public Date getDateApplied() { return this.appliedOn; }

    @JsonGetter
    public Date getDateRejected() { return this.rejectedOn; }

    @JsonGetter
    public long getId() { return this.id; }

    @JsonGetter
    public long getJobId() { return this.jobId; }

    @JsonGetter
    public Date getLastActivityDate() { return this.lastActivityOn; }

    @JsonGetter
    public String getRejectionReason() { return this.rejectionReason; }

    @JsonGetter
    public List<Scorecard> getScorecards() { return this.scorecards; }

    @JsonGetter
    public RecruitingSource getSource() { return this.source; }

    @JsonGetter
    public Status getStatus() { return this.status; }

    /**
     * Stores the given list as it is, so passing null makes getAnswers return null.
     */
    @JsonSetter
    public void setAnswers(List<QuestionAnswer> answers) { this.answers = answers; }

    @JsonSetter
    public void setAttachments(List<Attachment> attachments) { this.attachments = attachments; }

    @JsonSetter
    public void setCandidate(Candidate candidate) { this.candidate = candidate; }

    @JsonSetter
    public void setCreditedUser(User creditedTo) { this.creditedUser = creditedTo; }

    @JsonSetter
    public void setCurrentStage(InterviewStage currentStage) { this.currentStage = currentStage; }

    @JsonSetter
    public void setDateApplied(Date dateApplied) { this.appliedOn = dateApplied; }

    @JsonSetter
    public void setDateRejected(Date dateRejected) { this.rejectedOn = dateRejected; }

    @JsonSetter
    public void setId(long id) { this.id = id; }

    @JsonSetter
    public void setJobId(long jobId) { this.jobId = jobId; }

    @JsonSetter
    public void setLastActivityDate(Date lastActivityDate) {
        this.lastActivityOn = lastActivityDate;
    }

    @JsonSetter
    public void setRejectionReason(String rejectionReason) { this.rejectionReason = rejectionReason; }

    @JsonSetter
    public void setScorecards(List<Scorecard> scorecards) { this.scorecards = scorecards; }

    @JsonSetter
    public void setSource(RecruitingSource source) { this.source = source; }

    @JsonSetter
    public void setStatus(Status status) { this.status = status; }
}
