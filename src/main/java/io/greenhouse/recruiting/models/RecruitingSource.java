package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where an application came from, such as a job board or a referral.
 */
public class RecruitingSource {

    private long id;
    private String name;

    @JsonCreator
    public RecruitingSource(@JsonProperty("id") long id, @JsonProperty("name") String name) {
        this.id = id;
        this.name = name;
    }

    @JsonGetter
    public String getName() {
        return name;
    }
}
