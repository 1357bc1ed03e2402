/*
 * Holds a candidate's profile as read from JSON. The id and names come through the constructor;
 * title, company, photo URL, job ids, email addresses and profile URL come through setters or
 * field bindings. The email list starts empty in the constructor so addEmailAddress can append
 * before any list arrives, and setEmailAddresses replaces it with the supplied list. getFullName
 * joins first and last name and is kept out of JSON.
 */
package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.List;

public class Candidate {

    /**
     * Set by the constructor from the id, first_name and last_name keys; these three fields carry
     * no annotation of their own.
     */
    private long id;
    private String firstName;
    private String lastName;

    @JsonProperty("title")
    private String title;

    @JsonProperty("company")
    private String company;

    @JsonProperty("photo_url")
    private String photoUrl;

    @JsonProperty("job_ids")
    private long[] jobIds;

    @JsonProperty("email_addresses")
    private List<CandidateEmailAddress> emailAddresses;

    @JsonProperty("profile_url")
    private String profileUrl;

    /**
     * Jackson calls this constructor with the three keys, then applies the remaining properties.
     */
    @JsonCreator
    public Candidate(@JsonProperty("id") long id,
                     @JsonProperty("first_name") String firstName,
                     @JsonProperty("last_name") String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;

        // Starts as a mutable empty list so addEmailAddress works on a freshly built candidate.
        emailAddresses = new ArrayList<>();
    }

    @JsonGetter
    public String getCompany() {
        return company;
    }

    @JsonIgnore
    public String getFullName() {
        // Example: "Ann" and "Lee" give "Ann Lee"; a single space is always inserted between the
        // two parts.
        return String.format("%s %s", firstName, lastName);
    }

    @JsonGetter
    public List<CandidateEmailAddress> getEmailAddresses() {
        return emailAddresses;
    }

    @JsonGetter
    public String getFirstName() { return firstName; }

    @JsonGetter
    public long getId() {
        return id;
    }

    @JsonGetter
    public long[] getJobIds() {
        // Returns the stored array itself, so changes made by a caller are seen by this candidate.
        return jobIds;
    }

    @JsonGetter
    public String getLastName() { return lastName; }

    @JsonGetter
    public String getPhotoUrl() {
        return photoUrl;
    }

    @JsonGetter
    public String getProfileUrl() {
        return profileUrl;
    }

    @JsonIgnore
    public void addEmailAddress(CandidateEmailAddress emailAddress) {
        emailAddresses.add(emailAddress);
    }

    @JsonGetter
    public String getTitle() {
        return title;
    }

    @JsonSetter
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Replaces the list object; later addEmailAddress calls append to whatever list was passed
     * here.
     */
    @JsonSetter
    public void setEmailAddresses(List<CandidateEmailAddress> emailAddresses) {
        this.emailAddresses = emailAddresses;
    }

    @JsonSetter
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @JsonSetter
    public void setId(long id) {
        this.id = id;
    }

    @JsonSetter
    public void setJobIds(long[] jobIds) {
        this.jobIds = jobIds;
    }

    @JsonSetter
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @JsonSetter
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @JsonSetter
    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    @JsonSetter
    public void setTitle(String title) {
        this.title = title;
    }
}
