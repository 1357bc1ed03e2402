package io.greenhouse.recruiting.models.organization;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * A model to represent an email template
 */
public class EmailTemplate {
    // The type of a rejection email template
    public static final String REJECTION_TEMPLATE_TYPE = "candidate_rejection";

    /**
     * This enum represents which email address to use when sending this email template
     */
    public enum SendWith {
        /**
         * JSON uses these snake_case names, but the parcel form stores the Java constant name.
         * Renaming a constant changes parcels, not JSON. Changing a JsonProperty value changes
         * JSON only.
         */
        @JsonProperty("organization_email") ORGANIZATION_EMAIL,
        @JsonProperty("my_email_address") MY_EMAIL_ADDRESS,
        @JsonProperty("user_email") USER_EMAIL,
        @JsonProperty("inviter") INVITER,
        @JsonProperty("organizer") ORGANIZER,
        @JsonProperty("not_applicable") NOT_APPLICABLE
    }
    // Whether this is the default email template
    @JsonProperty(value = "default")
    protected boolean defaultTemplate = false;
    // The unique id
    @JsonProperty(value = "id")
    protected long id;
    // The name of this template
    @JsonProperty(value = "name")
    protected String name;
    // This template's body in html
    @JsonProperty(value = "html_body")
    protected String htmlBody;
    // The id of the organization email address
    @JsonProperty(value = "organization_email_id")
    protected Long organizationEmailId;
    // The id of the user email address. Can be null
    @JsonProperty(value = "user_email_id")
    protected Long userEmailId;
    // Which sender this template should use
    @JsonProperty(value = "from_type")
    protected SendWith fromType;
    // This template's email subject line
    @JsonProperty(value = "subject")
    protected String subject;
    // This email template's body in plain text
    @JsonProperty(value = "body")
    protected String textBody;
    // Template's type (e.g. 'candidate_rejection')
    @JsonProperty(value = "type")
    protected String templateType;

    /**
     * Jackson builds the object through this constructor from id and name alone, then applies
     * every other property through the setters. Absent properties keep their defaults: false for
     * defaultTemplate, null for the rest.
     */
    @JsonCreator
    public EmailTemplate(@JsonProperty("id") long id, @JsonProperty("name") String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The type string is compared exactly and case-sensitively against REJECTION_TEMPLATE_TYPE.
     * template and its templateType must be non-null, because equals is called on the type.
     */
    @JsonIgnore
    public static boolean isRejectionTemplate(EmailTemplate template) {
        // Calling equals on the constant instead would return false for a null type rather than
        // throw; the current form needs a non-null type.
        return template.getTemplateType().equals(REJECTION_TEMPLATE_TYPE);
    }

    // region Getters and Setters

    @JsonGetter
    public SendWith getFromType() {
        return fromType;
    }

    @JsonGetter
    public String getHtmlBody() {
        return htmlBody;
    }

    @JsonGetter
    public long getId() {
        return id;
    }

    @JsonGetter
    public String getName() {
        return name;
    }

    @JsonGetter
    public Long getOrganizationEmailId() {
        return organizationEmailId;
    }

    @JsonGetter
    public String getSubject() {
        return subject;
    }

    @JsonGetter
    public String getTemplateType() {
        return templateType;
    }

    @JsonGetter
    public String getTextBody() {
        return textBody;
    }

    @JsonGetter
    public Long getUserEmailId() {
        return userEmailId;
    }

    @JsonGetter
    public boolean isDefaultTemplate() {
        return defaultTemplate;
    }

    @JsonSetter
    public void setDefaultTemplate(boolean defaultTemplate) {
        this.defaultTemplate = defaultTemplate;
    }

    @JsonSetter
    public void setFromType(SendWith fromType) {
        this.fromType = fromType;
    }

    @JsonSetter
    public void setHtmlBody(String htmlBody) {
        this.htmlBody = htmlBody;
    }

    @JsonSetter
    public void setId(long id) {
        this.id = id;
    }

    @JsonSetter
    public void setName(String name) {
        this.name = name;
    }

    @JsonSetter
    public void setOrganizationEmailId(Long organizationEmailId) {
        this.organizationEmailId = organizationEmailId;
    }

    @JsonSetter
    public void setSubject(String subject) {
        this.subject = subject;
    }

    @JsonSetter
    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    @JsonSetter
    public void setTextBody(String textBody) {
        this.textBody = textBody;
    }

    @JsonSetter
    public void setUserEmailId(Long userEmailId) {
        this.userEmailId = userEmailId;
    }

    // endregion
}
