package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One of a candidate's email addresses. Jackson maps "id", "address" and "type" (such as
 * "personal" or "work").
 */
public class CandidateEmailAddress extends EmailAddress {

    @JsonProperty("type")
    protected String type;

    /**
     * Used by Jackson and by the parcel reader.
     */
    public CandidateEmailAddress() { }

    public CandidateEmailAddress(long id, String type, String address) {
        this.id = id;
        this.type = type;
        this.address = address;
    }
}
