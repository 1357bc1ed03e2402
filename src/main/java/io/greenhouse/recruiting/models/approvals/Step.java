/*
 * Mutable Jackson bean for one step of an approval. It records how many approvals the step
 * requires and the approvers assigned to it, with approvals_required serialized before approvers.
 */
package io.greenhouse.recruiting.models.approvals;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonPropertyOrder({"approvals_required", "approvers"})
public class Step {

    // A primitive long, so it reads as 0 when the JSON has no such key.
    @JsonProperty("approvals_required")
    private long approvalsRequired;
    // This starts empty rather than null, so a Step without an approvers key yields an empty list.
    @JsonProperty("approvers")
    private List<Approver> approvers = new ArrayList<>();

    @JsonProperty("approvals_required")
    public long getApprovalsRequired() {
        return approvalsRequired;
    }

    @JsonProperty("approvers")
    public List<Approver> getApprovers() {
        return approvers;
    }

    @JsonProperty("approvals_required")
    public void setApprovalsRequired(long approvalsRequired) {
        this.approvalsRequired = approvalsRequired;
    }

    @JsonProperty("approvers")
    public void setApprovers(List<Approver> approvers) {
        this.approvers = approvers;
    }
}
