/*
 * Models a user with id, names, email, job title and organization, which Jackson reads through the
 * annotated constructor and setters; equality and hashing use only the id.
 */
package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import io.greenhouse.recruiting.models.organization.Organization;

public class User {

    /**
     * These four fields carry no annotation; Jackson fills them through the JsonCreator
     * constructor parameters id, first_name, last_name and email.
     */
    private long id;
    private String firstName;
    private String lastName;
    private String email;

    @JsonProperty("job_title")
    private String jobTitle;

    @JsonProperty("organization")
    private Organization organization;

    @JsonCreator
    public User(@JsonProperty("id") final long id, @JsonProperty("first_name") final String firstName,
                @JsonProperty("last_name") final String lastName, @JsonProperty("email") final String email){
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        // Starts with an empty Organization, so getOrganization returns non-null until
        // setOrganization stores null.
        this.organization = new Organization();
    }

    @JsonIgnore
    @Override
    public String toString(){
        return getFullName();
    }

    @JsonIgnore
    public String getFullName() {
        // A null part prints as the text null, e.g. first name Ada with last name null gives "Ada
        // null".
        return String.format("%s %s", this.firstName, this.lastName);
    }

    @Override
    public boolean equals(Object object) {
        if (! (object instanceof User)) {
            return false;
        }

        // Users match by id alone, so two objects with id 7 and different names are equal; a null
        // argument fails the instanceof check and returns false.
        return ((User) object).getId() == this.id;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, keeping the two consistent.
        return Long.valueOf(this.id).hashCode();
    }

    @JsonGetter
    public long getId(){
        return this.id;
    }

    @JsonSetter
    public void setId(final long id){
        // Changing the id changes both equality and hash, so a User held in a hash-based
        // collection should not have its id changed while it is there.
        this.id = id;
    }

    @JsonGetter
    public String getFirstName(){
        return this.firstName;
    }

    @JsonSetter
    public void setFirstName(final String firstName){
        this.firstName = firstName;
    }

    @JsonGetter
    public String getLastName(){
        return this.lastName;
    }

    @JsonSetter
    public void setLastName(final String lastName){
        this.lastName = lastName;
    }

    @JsonGetter
    public String getEmail(){
        return this.email;
    }

    @JsonSetter
    public void setEmail(final String email){
        this.email = email;
    }

    @JsonGetter
    public String getJobTitle(){
        return this.jobTitle;
    }

    @JsonSetter
    public void setJobTitle(final String jobTitle){
        this.jobTitle = jobTitle;
    }

    @JsonGetter
    public Organization getOrganization() {
        return organization;
    }

    @JsonSetter
    public void setOrganization(final Organization organization) {
        this.organization = organization;
    }
}
