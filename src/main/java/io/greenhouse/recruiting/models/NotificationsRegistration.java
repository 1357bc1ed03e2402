/*
 * Packages a push token with the app agent and build variant name into a registration body that
 * Jackson serializes under the token, agent and build keys.
 */
package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds the information needed for registering for notifications.
 */
public class NotificationsRegistration {

    @JsonProperty("token")
    private String token;

    @JsonProperty("agent")
    private String agent;

    @JsonProperty("build")
    private String build;

    /**
     * This factory is the only way the fields get values, since the class has no setters; agent
     * and build come from static Environment calls, not from parameters.
     */
    public static NotificationsRegistration newInstance(String token) {
        NotificationsRegistration item = new NotificationsRegistration();
        item.token = token;
        item.agent = Environment.getAppAgent();
        item.build = Environment.getBuildVariantType().name();

        return item;
    }
}
