/*
 * A custom field whose value is a numeric range with a float minimum and maximum, bound to the
 * "name", "type" and "value" JSON keys.
 */
package io.greenhouse.recruiting.models.fields;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NumberRange extends CustomField {

    private String name;
    private String type;

    /**
     * Holds the nested "value" object. getValue returns it under the narrower NumberRangeValue
     * type.
     */
    private NumberRangeValue value;

    @Override
    @JsonProperty("value")
    public NumberRangeValue getValue() { return this.value; }

    @Override
    @JsonProperty("name")
    public String getName() { return this.name; }

    @Override
    @JsonProperty("type")
    public String getType() { return this.type; }

    @Override
    @JsonProperty("name")
    public void setName(String name) { this.name = name; }

    @Override
    @JsonProperty("type")
    public void setType(String type) { this.type = type; }

    @JsonProperty("value")
    public void setValue(NumberRangeValue value) { this.value = value; }

    /**
     * This is a non-static inner class, so each instance belongs to an enclosing NumberRange.
     */
    public class NumberRangeValue {

        private float minValue;
        private float maxValue;

        /**
         * Formats both bounds with %s. For example, min 1 and max 5 give "1.0 - 5.0", and bounds
         * that were never set print as 0.0.
         */
        @Override
        public String toString() { return String.format("%s - %s", this.minValue, this.maxValue); }

        @JsonProperty("max_value")
        public float getMaxValue() { return this.maxValue; }

        @JsonProperty("min_value")
        public float getMinValue() { return this.minValue; }

        @JsonProperty("max_value")
        public void setMaxValue(float maxValue) { this.maxValue = maxValue; }

        @JsonProperty("min_value")
        public void setMinValue(float minValue) { this.minValue = minValue; }
    }
}
