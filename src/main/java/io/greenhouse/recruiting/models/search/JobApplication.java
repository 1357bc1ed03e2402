package io.greenhouse.recruiting.models.search;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A job a search result's candidate has applied to. Only its name is shown.
 */
public class JobApplication {

    @JsonProperty("name")
    private String name;

    @JsonGetter public String getName() {
        return name;
    }
}
