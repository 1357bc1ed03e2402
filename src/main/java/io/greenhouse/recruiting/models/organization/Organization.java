package io.greenhouse.recruiting.models.organization;

import com.fasterxml.jackson.annotation.JsonProperty;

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
}
