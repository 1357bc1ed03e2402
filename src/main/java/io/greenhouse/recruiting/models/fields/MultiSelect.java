package io.greenhouse.recruiting.models.fields;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Multi-select custom field. The value is the list of chosen options.
 */
public class MultiSelect extends CustomField {

    private String name;
    private String type;

    private List<String> value;

    /**
     * The chosen options joined with commas, e.g. ["A", "B"] gives "A, B". No value gives "".
     */
    @Override
    public String toString() {
        return this.value == null ? "" : TextUtils.join(", ", this.value);
    }

    @Override
    @JsonProperty("value")
    public List<String> getValue() { return this.value; }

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
    public void setValue(List<String> value) { this.value = value; }
}
