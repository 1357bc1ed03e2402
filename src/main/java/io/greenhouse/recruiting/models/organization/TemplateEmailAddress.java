/*
 * Email address of a template with a kind, user or organization, and a verified flag, mapped from
 * the JSON keys type and verified on top of the inherited address fields.
 */
package io.greenhouse.recruiting.models.organization;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import io.greenhouse.recruiting.models.EmailAddress;

public class TemplateEmailAddress extends EmailAddress {

    public enum Type {
        @JsonProperty("user_email")
        USER,
        @JsonProperty("organization_email")
        ORGANIZATION
    }

    /**
     * Stays null when the JSON has no type, and the parcel wrapper then writes a null string.
     */
    @JsonProperty("type")
    protected Type type;

    @JsonProperty("verified")
    protected boolean verified = false;

    @JsonGetter
    public Type getType() {
        return type;
    }

    @JsonGetter
    public boolean isVerified() {
        return verified;
    }

    @JsonSetter
    public void setType(Type type) {
        this.type = type;
    }

    @JsonSetter
    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
