package io.greenhouse.recruiting.models.fields;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Custom field whose value is shown as plain text, such as a short text or a date.
 */
public class StringValue extends CustomField {

    private String name;
    private String type;

    private String value;

    @Override
    @JsonProperty("value")
    public String getValue() { return this.value; }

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
    public void setValue(String value) { this.value = value; }
}
