/*
 * Mutable Jackson bean for the offer details attached to an approval. It holds scalar fields such
 * as ids, version and date strings, and three lists: notes, custom fields and attachments. These
 * lists start empty rather than null. Every property maps through annotated getter and setter
 * pairs, and hasAttachments() is a derived check excluded from the JSON.
 */
package io.greenhouse.recruiting.models.approvals;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.greenhouse.recruiting.models.Attachment;
import io.greenhouse.recruiting.models.Note;
import io.greenhouse.recruiting.models.User;
import io.greenhouse.recruiting.models.fields.CustomField;

import java.util.ArrayList;
import java.util.List;

/**
 * This represents an actual offer resource which can be attached to an Approval.
 */
@JsonPropertyOrder({"id", "application_id", "version", "sent_at", "starts_at", "custom_fields", "attachments"})
public class Offer {

    // These primitive ids and the version read as 0 when the JSON omits them, so 0 cannot be told
    // apart from a missing value.
    @JsonProperty("application_id")
    private long applicationId;
    @JsonProperty("created_at")
    private String createdAt;
    @JsonProperty("id")
    private long id;
    @JsonProperty("requested_by")
    private User requestedBy;
    // The date and time values are kept as the raw JSON strings, with no parsing.
    @JsonProperty("sent_on")
    private String sentOn;
    @JsonProperty("starts_at")
    private String startDate;
    @JsonProperty("updated_at")
    private String updatedAt;
    @JsonProperty("version")
    private long version;

    // The lists start as empty ArrayLists, so a fresh or partly deserialized Offer gives empty
    // lists instead of null.
    @JsonProperty("notes")
    private List<Note> notes = new ArrayList<>();
    @JsonProperty("custom_fields")
    private List<CustomField> fields = new ArrayList<>();
    @JsonProperty("attachments")
    private List<Attachment> attachments = new ArrayList<>();

    @JsonProperty("application_id")
    public long getApplicationId() {
        return applicationId;
    }

    @JsonProperty("attachments")
    public List<Attachment> getAttachments() {
        return attachments;
    }

    @JsonProperty("created_at")
    public String getCreatedAt() {
        return createdAt;
    }

    @JsonProperty("custom_fields")
    public List<CustomField> getFields() {
        return fields;
    }

    @JsonProperty("id")
    public long getId() {
        return id;
    }

    @JsonProperty("notes")
    public List<Note> getNotes() {
        return notes;
    }

    @JsonProperty("requested_by")
    public User getRequestedBy() {
        return requestedBy;
    }

    @JsonProperty("sent_on")
    public String getSentOn() {
        return sentOn;
    }

    @JsonProperty("starts_at")
    public String getStartDate() {
        return startDate;
    }

    @JsonProperty("updated_at")
    public String getUpdatedAt() {
        return updatedAt;
    }

    @JsonProperty("version")
    public long getVersion() {
        return version;
    }

    // This is true when at least one attachment is present. It relies on the list being non-null,
    // so setAttachments must not be given null or this call will throw.
    @JsonIgnore
    public boolean hasAttachments() {
        return attachments.size() > 0;
    }

    @JsonProperty("application_id")
    public void setApplicationId(long applicationId) {
        this.applicationId = applicationId;
    }

    // This replaces the list itself rather than copying it, so later changes to the caller's list
    // show up in this Offer.
    @JsonProperty("attachments")
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    @JsonProperty("created_at")
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    // The JSON key is custom_fields even though the accessors are named getFields and setFields.
    @JsonProperty("custom_fields")
    public void setFields(List<CustomField> fields) {
        this.fields = fields;
    }

    @JsonProperty("id")
    public void setId(long id) {
        this.id = id;
    }

    @JsonProperty("notes")
    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    @JsonProperty("requested_by")
    public void setRequestedBy(User requestedBy) {
        this.requestedBy = requestedBy;
    }

    @JsonProperty("sent_on")
    public void setSentOn(String sentOn) {
        this.sentOn = sentOn;
    }

    @JsonProperty("starts_at")
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @JsonProperty("updated_at")
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @JsonProperty("version")
    public void setVersion(long version) {
        this.version = version;
    }
}
