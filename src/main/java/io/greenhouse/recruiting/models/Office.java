/*
 * Holds one office as read by Jackson: its id, name and location, plus the ids of its parent
 * office and its child offices, which link offices by id rather than by object reference.
 */
package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

public class Office {

    @JsonProperty("id")
    private long id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("location")
    private String location;

    /**
     * Boxed so it stays null when parent_id is never set; the setter below takes a primitive long,
     * so it always stores a non-null value.
     */
    @JsonProperty("parent_id")
    private Long parentOfficeId;

    @JsonProperty("child_ids")
    private long[] childOfficeIds;

    @JsonGetter
    public long getId(){
        return this.id;
    }

    @JsonSetter
    public void setId(final long officeId){
        this.id = officeId;
    }

    @JsonGetter
    public String getName(){
        return this.name;
    }

    @JsonSetter
    public void setName(final String name){
        this.name = name;
    }

    @JsonGetter
    public String getLocation(){
        return this.location;
    }

    @JsonSetter
    public void setLocation(final String location){
        this.location = location;
    }

    @JsonGetter
    public Long getParentOfficeId(){
        return this.parentOfficeId;
    }

    @JsonSetter
    public void setParentOfficeId(final long parentId){
        this.parentOfficeId = parentId;
    }

    @JsonGetter
    public long[] getChildOfficeIds(){
        // Returns the array held, not a copy, so changes the caller makes to it show up in this
        // object.
        return this.childOfficeIds;
    }

    @JsonSetter
    public void setChildOfficeIds(final long[] childIds){
        this.childOfficeIds = childIds;
    }
}
