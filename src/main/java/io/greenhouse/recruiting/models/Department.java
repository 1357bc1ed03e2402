package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * A department a job belongs to.
 */
public class Department {

    @JsonProperty("id")
    private long id;

    @JsonProperty("name")
    private String name;

    @JsonGetter
    public long getId(){
        return this.id;
    }

    @JsonSetter
    public void setId(final long id){
        this.id = id;
    }

    @JsonGetter
    public String getName(){
        return this.name;
    }

    @JsonSetter
    public void setName(final String name){
        this.name = name;
    }
}
