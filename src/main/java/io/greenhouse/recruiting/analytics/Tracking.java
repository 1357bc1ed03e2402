/*
 * Defines the fixed string labels used for analytics: screen names, event categories and actions,
 * and the option and button event names grouped under the Event interface. Each enum stores its
 * label in a final field from its constructor and returns it from toString, so anywhere a constant
 * is turned into a string (concatenation, String.valueOf) the label appears rather than the
 * constant's Java name. Option and Button both implement Event, so a caller can take either kind
 * as one parameter type.
 */
package io.greenhouse.recruiting.analytics;

public final class Tracking {

    /**
     * Option and Button both implement this, so code holding an Event can read either kind of
     * label through toString without knowing which enum it came from.
     */
    public interface Event {
        @Override
        String toString();

        enum Option implements Event {
            APPREVIEW_REJECTION_REASON("app_review_rejection_reason"),
            APPREVIEW_REJECTION_EMAIL_TEMPLATE("app_review_rejection_email_template"),
            APPREVIEW_REJECTION_EMAIL_TO("app_review_rejection_to_email"),
            APPREVIEW_REJECTION_EMAIL_FROM("app_review_rejection_from_email"),
            APPREVIEW_REJECTION_TIME("app_review_rejection_time"),

            /**
             * The lone semicolon ends the constant list; new options go above it so the field and
             * constructor below stay valid.
             */
            ;

            private final String name;
            Option(final String name) {
                this.name = name;
            }
            @Override
            public String toString() {
                return name;
            }

        }

        /**
         * Labels here do not all match the constant names, e.g. APPREVIEW_LAUNCH_REJECTION_SCREEN
         * reports as "app_review_reject", so search by label when matching events back to code.
         */
        enum Button implements Event {
            AUTH_EMAIL_LOGIN("auth_home_email"),
            AUTH_GOOGLE_LOGIN("auth_home_google"),
            APPREVIEW_LAUNCH_REJECTION_SCREEN("app_review_reject"),
            APPREVIEW_ADVANCE("app_review_advance"),
            APPREVIEW_SKIP("app_review_skip"),
            APPREVIEW_REJECT_WITH_EMAIL("app_review_rejection_email"),
            APPREVIEW_REJECT_WITHOUT_EMAIL("app_review_rejection_without_email"),
            ;

            private final String name;
            Button(final String name) {
                this.name = name;
            }
            @Override
            public String toString() {
                return name;
            }

        }
    }



    /**
     * Labels with a slash, such as "AppReview/Rejection/Note", name a screen inside a section; the
     * slash is only part of the string and is not parsed here.
     */
    public enum Screen {
        /* Main activity */
        HUB("Hub"),

        INTERVIEW_KIT("InterviewKit"),

        CANDIDATE_PROFILE("Profile"),

        SEARCH("Search"),

        /* sign in screens */
        SIGN_IN_INITIAL("AuthHome"),

        SIGN_IN_EMAIL("AuthEmail"),

        SIGN_IN_PASSWORD("AuthPassword"),

        SIGN_IN_2FA("AuthTwoFactor"),

        SSO_SIGN_IN("SSOSignin"),

        /* Application details */
        APPLICATION("Application"),

        /* Approvals */
        APPROVAL("Approval"),

        // All Jobs Apps Review
        ALL_JOBS("AllJobs/Jobs"),

        ALL_STAGES("AllJobs/Stages"),

        ALL_CANDIDATES("AllJobs/Candidates"),


        // application review screens
        APPREVIEW_JOBS("AppReview/Jobs"),

        APPREVIEW_STAGES("AppReview/Stages"),

        APPREVIEW_APPLICATION_DETAIL("AppReview/Application"),

        APPREVIEW_DOCUMENT_VIEWER("AppReview/Documents"),

        APPREVIEW_FEEDBACK("AppReview/Feedback"),

        APPREVIEW_REJECTION_NOTE("AppReview/Rejection/Note"),

        APPREVIEW_REJECTION("AppReview/Rejection"),

        APPREVIEW_REJECTION_EMAIL_PREVIEW("AppReview/Rejection/EmailPreview"),

        SCORECARD("Scorecard"),

        EDIT_SCORECARD("Scorecard/Edit");


        private final String name;

        Screen(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Has a single constant, so every event category reported through this enum is "ui".
     */
    public enum EventCategory {
        UI("ui");

        private final String name;

        EventCategory(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }


    public enum EventAction {
        BUTTON_PRESS("button_press"),

        OPTION_SELECTED("option_selected")
        ;

        private final String name;
        EventAction(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
