/*
 * Holds one stored email address with its numeric id, mapped to the JSON keys id and address. Its
 * protected fields are also read and written directly by same-package Parcel and helper code.
 */
package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

public class EmailAddress {

    @JsonProperty("id")
    protected long id;

    @JsonProperty("address")
    protected String address;

    @JsonGetter
    public String getAddress() {
        return address;
    }

    @JsonSetter
    public void setAddress(String address) {
        this.address = address;
    }

    @JsonGetter
    public long getId() {
        return id;
    }

    @JsonSetter
    public void setId(long id) {
        this.id = id;
    }
}
