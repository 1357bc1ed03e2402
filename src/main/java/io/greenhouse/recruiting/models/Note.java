package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.greenhouse.recruiting.utils.DateUtil;

import java.util.Date;

/**
 * Data model for notes
 */
@JsonPropertyOrder({ "id", "body", "body_with_tags", "user", "created_at" })
public class Note {

    @JsonProperty("id")
    private long id;

    @JsonProperty("body")
    private String body;

    @JsonProperty("body_with_tags")
    private String bodyWithTags;

    @JsonProperty("user")
    private User user;

    @JsonProperty("created_at")
    private String createdAt;


    // No-argument constructor for Jackson; every field starts null or 0.
    public Note(){
    }

    public Note(final String noteText,
                final User user){
        // Both bodies start as the same text.
        this.body = noteText;
        this.bodyWithTags = noteText;
        this.user = user;
        // Stamped from the device clock when the object is built, in the format DateUtil produces
        // for the server. id stays 0 until setId is called.
        this.createdAt = DateUtil.dateAsServerTimestamp(new Date());
    }

    /**
     * get the id of the note
     */
    @JsonProperty("id")
    public long getId(){
        return this.id;
    }

    /**
     * set the id of the note
     */
    @JsonProperty("id")
    public void setId(final long id){
        this.id = id;
    }

    /**
     * get the text or HTML markup of the note
     */
    @JsonProperty("body")
    public String getBody(){
        return this.body;
    }

    /**
     * set the text or HTML markup of the note
     */
    @JsonProperty("body")
    public void setBody(final String body){
        this.body = body;
    }

    @JsonProperty("body_with_tags")
    public String getBodyWithTags() {
        return bodyWithTags;
    }

    @JsonProperty("body_with_tags")
    public void setBodyWithTags(final String bodyWithTags) {
        this.bodyWithTags = bodyWithTags;
    }

    /**
     * get who wrote the note
     */
    @JsonProperty("user")
    public User getUser(){
        return this.user;
    }

    /**
     * set who wrote the note
     */
    @JsonProperty("user")
    public void setUser(final User user){
        this.user = user;
    }

    /**
     * get when the note was created
     */
    @JsonProperty("created_at")
    public String getCreatedAt(){
        return this.createdAt;
    }

    /**
     * set when the note was created
     */
    @JsonProperty("created_at")
    public void setCreatedAt(final String createdAt){
        this.createdAt = createdAt;
    }
}
