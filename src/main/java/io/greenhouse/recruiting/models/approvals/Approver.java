/*
 * Mutable Jackson bean for one approver within an approval Step. It pairs the assigned user with
 * the approval status and, once resolved, when and by whom it was resolved.
 */
package io.greenhouse.recruiting.models.approvals;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.greenhouse.recruiting.models.User;

/**
 * Fixes the order in which these four keys are serialized, whatever the order of the fields below.
 */
@JsonPropertyOrder({"status", "resolved_at", "user", "resolved_by"})
public class Approver {

    // Kept as the raw JSON string with no date parsing, and null while unresolved or absent.
    @JsonProperty("resolved_at")
    private String resolvedAt;
    // This is a separate User from user, so the person who resolved the approval may differ from
    // the assigned approver.
    @JsonProperty("resolved_by")
    private User resolvedBy;
    @JsonProperty("status")
    private String status;
    @JsonProperty("user")
    private User user;

    @JsonProperty("resolved_at")
    public String getResolvedAt() {
        return resolvedAt;
    }

    @JsonProperty("resolved_by")
    public User getResolvedBy() {
        return resolvedBy;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("user")
    public User getUser() {
        return user;
    }

    @JsonProperty("resolved_at")
    public void setResolvedAt(String resolvedAt) {
        this.resolvedAt = resolvedAt;
    }

    @JsonProperty("resolved_by")
    public void setResolvedBy(User resolvedBy) {
        this.resolvedBy = resolvedBy;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("user")
    public void setUser(User user) {
        this.user = user;
    }
}
