package io.greenhouse.recruiting.models.organization;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A model to represent one of an organization's settings (a named flag that is on or off)
 */
public class Setting {
    // Name of the setting that makes a rejection reason required when rejecting
    public static final String REJECTION_REASONS_REQUIRED = "rejection_reasons_required";

    // The name of this setting
    @JsonProperty("name")
    protected String name;
    // Whether this setting is turned on
    @JsonProperty("enabled")
    protected boolean enabled;

    public Setting() { }

    @JsonGetter
    public String getName() {
        return name;
    }

    @JsonGetter
    public boolean isEnabled() {
        return enabled;
    }
}
