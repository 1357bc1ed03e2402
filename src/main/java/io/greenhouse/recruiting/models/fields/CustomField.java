package io.greenhouse.recruiting.models.fields;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Base of the custom fields of jobs and offers. Jackson picks the subclass by the field's "type";
 * a type without its own class (such as "short_text" or "date") is read as a StringValue. The
 * type is written back as the field's own "type" property, so a saved field reads back the same.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true, defaultImpl = StringValue.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = CurrencyValue.class, name = "currency"),
        @JsonSubTypes.Type(value = NumberRange.class, name = "number_range"),
        @JsonSubTypes.Type(value = MultiSelect.class, name = "multi_select"),
        @JsonSubTypes.Type(value = StringValue.class, name = "short_text"),
        @JsonSubTypes.Type(value = StringValue.class, name = "date")
})
public abstract class CustomField {

    public abstract Object getValue();

    public abstract String getName();

    public abstract String getType();

    public abstract void setName(String name);

    public abstract void setType(String type);
}
