package io.greenhouse.recruiting.models.organization;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * A model to represent the organization a user belongs to
 */
public class Organization {
    // The unique id for this organization
    @JsonProperty("id")
    protected long id;
    // The name of this organization
    @JsonProperty("name")
    protected String name;

    public Organization() { }

    // region Getters and Setters

    @JsonGetter
    public long getId() {
        return id;
    }

    @JsonGetter
    public String getName() {
        return name;
    }

    @JsonSetter
    public void setId(long id) {
        this.id = id;
    }

    @JsonSetter
    public void setName(String name) {
        this.name = name;
    }

    // endregion
}
