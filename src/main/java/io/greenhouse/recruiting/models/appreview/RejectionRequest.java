/*
 * Builds and serializes the request for rejecting an application, with an optional rejection
 * email. The Builder collects the settings step by step, and build() passes them to the
 * constructor of the immutable RejectionRequest. Jackson then writes each field under its
 * snake_case JSON name. When to send the email is given either by a RejectionTime constant or, for
 * CUSTOM, by a free-form time string that is stored separately in customRejectionTime.
 */
package io.greenhouse.recruiting.models.appreview;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Every field is final and set only through the constructor, so an instance never changes after
 * build().
 */
public final class RejectionRequest {

    @JsonProperty("reason_id")
    private final Long rejectionReasonId;

    @JsonProperty("email_template_id")
    private final Long rejectionEmailTemplateId;

    @JsonProperty("note")
    private final String rejectionNote;

    @JsonProperty("send_email")
    private final boolean sendEmail;

    @JsonProperty("from")
    private final String emailFrom;

    @JsonProperty("to")
    private final String emailTo;

    @JsonProperty("send_at")
    private final RejectionTime rejectionEmailTimeEnum;

    /**
     * This is only filled when the Builder's String overload of sendEmail is used, which also sets
     * send_at to CUSTOM.
     */
    @JsonProperty("custom_send_at")
    private final String customRejectionTime;

    @JsonProperty("reject_from_all")
    private final boolean rejectedFromAllJobs;

    /**
     * sendEmail comes first in the parameter list, unlike the field order, so positional callers
     * such as Builder.build() must follow this signature.
     */
    public RejectionRequest(boolean sendEmail, Long rejectionReasonId,
                            Long rejectionEmailTemplateId, String rejectionNote,
                            String emailFrom, String emailTo,
                            RejectionTime rejectionEmailTimeEnum,
                            String customRejectionTime,
                            boolean rejectedFromAllJobs) {
        this.rejectionReasonId = rejectionReasonId;
        this.rejectionEmailTemplateId = rejectionEmailTemplateId;
        this.rejectionNote = rejectionNote;
        this.sendEmail = sendEmail;
        this.emailFrom = emailFrom;
        this.emailTo = emailTo;
        this.rejectionEmailTimeEnum = rejectionEmailTimeEnum;
        this.customRejectionTime = customRejectionTime;
        this.rejectedFromAllJobs = rejectedFromAllJobs;
    }

    @JsonGetter
    public String getCustomRejectionTime() {
        return customRejectionTime;
    }

    @JsonGetter
    public String getEmailFrom() {
        return emailFrom;
    }

    @JsonGetter
    public String getEmailTo() {
        return emailTo;
    }

    @JsonGetter
    public Long getRejectionEmailTemplateId() {
        return rejectionEmailTemplateId;
    }

    @JsonGetter
    public RejectionTime getRejectionEmailTimeEnum() {
        return rejectionEmailTimeEnum;
    }

    @JsonGetter
    public String getRejectionNote() {
        return rejectionNote;
    }

    @JsonGetter
    public Long getRejectionReasonId() {
        return rejectionReasonId;
    }

    @JsonGetter
    public boolean isRejectedFromAllJobs() {
        return rejectedFromAllJobs;
    }

    @JsonGetter
    public boolean isSendEmail() {
        return sendEmail;
    }

    /**
     * Fields start at Java defaults: the Longs and Strings are null, and sendEmail and
     * rejectFromAllJobs are false. A build() with no calls therefore gives a request that sends no
     * email and has no reason.
     */
    public static class Builder {

        private String emailFrom;
        private String emailTo;
        private boolean rejectFromAllJobs;
        private String rejectionEmailTime;
        private String rejectionNote;
        private Long rejectionReasonId;
        private Long rejectionTemplateId;
        private RejectionTime rejectionTimeEnum;
        private boolean sendEmail;

        public Builder() {
        }

        /**
         * This clears every email-related field, so if it is called after sendEmail(...) no
         * template, time or addresses from that call reach build().
         */
        public Builder dontSendEmail() {
            this.sendEmail = false;
            this.rejectionTemplateId = null;
            this.rejectionTimeEnum = null;
            this.rejectionEmailTime = null;
            this.emailFrom = null;
            this.emailTo = null;

            return this;
        }

        /**
         * The time string is passed through as given, with no parsing or validation here, and
         * send_at is forced to CUSTOM.
         */
        public Builder sendEmail(long rejectionTemplateId, String emailFrom, String emailTo, String rejectionEmailTime) {
            this.sendEmail = true;
            this.rejectionTemplateId = rejectionTemplateId;
            this.rejectionTimeEnum = RejectionTime.CUSTOM;
            this.rejectionEmailTime = rejectionEmailTime;
            this.emailFrom = emailFrom;
            this.emailTo = emailTo;

            return this;
        }

        /**
         * Delegating first and then overwriting rejectionTimeEnum is what leaves the chosen
         * constant in place. Swapping the two steps would leave CUSTOM, which the delegate sets.
         * The (String) cast picks the other overload, because a bare null would match both. For
         * example, TOMORROW gives sendEmail true, send_at TOMORROW and custom_send_at null.
         */
        public Builder sendEmail(long rejectionTemplateId, String emailFrom, String emailTo, RejectionTime rejectionTime) {
            if (rejectionTime == RejectionTime.CUSTOM) {
                throw new IllegalArgumentException("If time is custom, specify the date and time after midnight using other sendEmail()!");
            }
            sendEmail(rejectionTemplateId, emailFrom, emailTo, (String)null);
            this.rejectionTimeEnum = rejectionTime;

            return this;
        }

        public RejectionRequest build() {
            return new RejectionRequest(this.sendEmail, this.rejectionReasonId, this.rejectionTemplateId, this.rejectionNote, this.emailFrom, this.emailTo, this.rejectionTimeEnum, this.rejectionEmailTime, this.rejectFromAllJobs);
        }

        /**
         * No method sets this back to false, so once called on a Builder it holds for every later
         * build().
         */
        public Builder rejectFromAllJobs() {
            this.rejectFromAllJobs = true;
            return this;
        }

        public Builder setRejectionNote(String rejectionNote) {
            this.rejectionNote = rejectionNote;
            return this;
        }

        /**
         * The primitive long is boxed into the Long field, so once this is called the reason id
         * can no longer be null.
         */
        public Builder setRejectionReasonId(long rejectionReasonId) {
            this.rejectionReasonId = rejectionReasonId;
            return this;
        }
    }

    public enum RejectionTime {
        @JsonProperty("now")
        NOW("now"),

        @JsonProperty("tomorrow")
        TOMORROW("tomorrow"),

        @JsonProperty("two_days")
        IN_2_DAYS("two_days"),

        @JsonProperty("custom")
        CUSTOM("custom");

        private final String name;

        RejectionTime(String name) {
            this.name = name;
        }

        /**
         * Matches the wire string, not the constant name, ignoring case. For example "TWO_DAYS"
         * gives IN_2_DAYS, while "IN_2_DAYS", null or an unknown text gives null rather than
         * throwing.
         */
        public static RejectionTime fromString(String text) {
            for (RejectionTime rt : RejectionTime.values()) {
                if (rt.name.equalsIgnoreCase(text)) {
                    return rt;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
