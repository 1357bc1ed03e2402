package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A department a job belongs to.
 */
public class Department {

    @JsonProperty("id")
    private long id;

    @JsonProperty("name")
    private String name;
}
