package io.greenhouse.recruiting.models.organization;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * A model to represent an organization's config
 */
public class OrganizationConfig {
    // The Template Email Addresses for the Organization
    @JsonProperty(value = "email_addresses")
    protected List<TemplateEmailAddress> templateEmailAddresses = new ArrayList<>();
    // The Rejection Reasons for the Organization
    @JsonProperty(value = "rejection_reasons")
    protected List<RejectionReason> rejectionReasons = new ArrayList<>();
    // The Email Templates for the Organization
    @JsonProperty(value = "email_templates")
    protected List<EmailTemplate> emailTemplates = new ArrayList<>();
    // List of the Organization's Settings
    @JsonProperty(value = "feature_flags")
    protected List<Setting> settings = new ArrayList<>();

    /**
     * Lists start empty, so a config built here, or from JSON lacking a key, has empty lists
     * rather than null. The parcel reader can still set them to null.
     */
    public OrganizationConfig() { }

    /**
     * Searches the organization's list of settings based on the name provided
     * @param name the name to search for
     * @return the found setting, or null if none matches
     */
    @JsonIgnore
    public Setting getSetting(String name) {
        // Returns the first match in list order, so a later setting with the same name is never
        // returned. Every setting's name must be non-null, because equals is called on it.
        for (Setting setting : settings) {
            if (setting.getName().equals(name)) {
                return setting;
            }
        }
        return null;
    }

    /**
     * @return the organization's list of verified emails
     */
    @JsonIgnore
    public List<TemplateEmailAddress> getVerifiedEmailAddresses() {
        // A new list is built on each call, in the original order, and edits to it do not touch
        // the config. It is empty when no address is verified. templateEmailAddresses must be
        // non-null here.
        List<TemplateEmailAddress> verifiedEmails = new ArrayList<>();

        for (TemplateEmailAddress email : getTemplateEmailAddresses()) {
            if (email.isVerified()) {
                verifiedEmails.add(email);
            }
        }

        return verifiedEmails;
    }

    // region Getters and Setters

    @JsonGetter
    public List<EmailTemplate> getEmailTemplates() {
        // Returns the live list, not a copy, so edits by callers change this config.
        return emailTemplates;
    }

    @JsonGetter
    public List<RejectionReason> getRejectionReasons() {
        return rejectionReasons;
    }

    @JsonGetter
    public List<Setting> getSettings() {
        return settings;
    }

    @JsonGetter
    public List<TemplateEmailAddress> getTemplateEmailAddresses() {
        return templateEmailAddresses;
    }

    /**
     * Stores the list as given, without copying. Null is accepted and makes getEmailTemplates
     * return null.
     */
    @JsonSetter
    public void setEmailTemplates(List<EmailTemplate> emailTemplates) {
        this.emailTemplates = emailTemplates;
    }

    @JsonSetter
    public void setRejectionReasons(List<RejectionReason> rejectionReasons) {
        this.rejectionReasons = rejectionReasons;
    }

    @JsonSetter
    public void setSettings(List<Setting> settings) {
        this.settings = settings;
    }

    @JsonSetter
    public void setTemplateEmailAddresses(List<TemplateEmailAddress> templateEmailAddresses) {
        this.templateEmailAddresses = templateEmailAddresses;
    }

    // endregion
}
