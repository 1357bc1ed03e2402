/*
 * Mutable Jackson bean for an approval as read from JSON. It holds the candidate, job, optional
 * offer and notes, plus an ordered list of Steps. Each Step in turn lists its Approvers and how
 * many approvals it needs. Every property is bound through the annotated getter and setter pairs,
 * and isOfferApproval() is a derived check kept out of the JSON.
 */
package io.greenhouse.recruiting.models.approvals;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.greenhouse.recruiting.models.Candidate;
import io.greenhouse.recruiting.models.Note;
import io.greenhouse.recruiting.models.jobs.Job;

import java.util.List;

public class Approval {

    @JsonProperty("notes")
    private List<Note> approvalNotes;
    @JsonProperty("candidate")
    private Candidate candidate;
    @JsonProperty("job")
    private Job job;
    @JsonProperty("offer")
    private Offer offer;
    @JsonProperty("request_approvers_in_order")
    private boolean requestApproversInOrder;
    /**
     * Unlike the other fields this one is public, so it can be read or changed without the
     * accessors.
     */
    @JsonProperty("status")
    public String status;
    @JsonProperty("steps")
    private List<Step> steps;

    @JsonProperty("notes")
    public List<Note> getApprovalNotes() {
        return approvalNotes;
    }

    @JsonProperty("candidate")
    public Candidate getCandidate() {
        return candidate;
    }

    @JsonProperty("job")
    public Job getJob() {
        return job;
    }

    @JsonProperty("offer")
    public Offer getOffer() {
        return offer;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("steps")
    public List<Step> getSteps() {
        return steps;
    }

    @JsonIgnore
    public boolean isOfferApproval() {
        return offer != null;
    }

    /**
     * The boolean defaults to false when the JSON has no request_approvers_in_order key.
     */
    @JsonProperty("request_approvers_in_order")
    public boolean isRequestApproversInOrder() {
        return requestApproversInOrder;
    }

    @JsonProperty("notes")
    public void setApprovalNotes(List<Note> approvalNotes) {
        this.approvalNotes = approvalNotes;
    }

    @JsonProperty("candidate")
    public void setCandidate(Candidate candidate) {
        this.candidate = candidate;
    }

    @JsonProperty("job")
    public void setJob(Job job) {
        this.job = job;
    }

    @JsonProperty("offer")
    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    @JsonProperty("request_approvers_in_order")
    public void setRequestApproversInOrder(boolean requestApproversInOrder) {
        this.requestApproversInOrder = requestApproversInOrder;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("steps")
    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }
}
