/*
 * A custom field holding a money amount with its currency unit, an optional allowed range and an
 * out-of-range flag, bound to JSON through Jackson annotations. The inner CurrencyAmount and Range
 * classes parse their numeric inputs through the outer asDouble, so text that cannot be parsed
 * becomes 0 instead of causing an error. Both are non-static inner classes, so each one needs an
 * enclosing CurrencyValue instance.
 */
package io.greenhouse.recruiting.models.fields;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.greenhouse.recruiting.utils.CurrencyUtil;

public final class CurrencyValue extends CustomField {

    private String          name;

    private CurrencyAmount  value;

    private String          type;

    @JsonProperty("range")
    private Range           range;

    @JsonProperty("out_of_range")
    private boolean         outOfRange;

    /**
     * CurrencyAmount.setUnit uses this when it receives a null unit.
     */
    @JsonIgnore
    private static final String DEFAULT_CURRENCY_CODE = "USD";

    @Override
    public String toString() {
        // Joins the raw amount and unit, e.g. 1500.0 and "USD" give "1500.0USD".
        // CurrencyAmount.toString formats through CurrencyUtil instead. No value gives "".
        return getValue() == null ? "" : String.valueOf(getValue().getAmount()) + getValue().getUnit();
    }

    @Override
    @JsonProperty("value")
    public CurrencyAmount getValue() { return this.value; }

    /**
     * Parses a decimal string. Null, empty or non-numeric input such as "12abc" is caught and
     * gives 0.0, so a zero result cannot be told apart from bad input.
     */
    public double asDouble(String data) {
        try {
            return Double.parseDouble(data);
        }
        catch(Exception e) {
            return 0D;
        }
    }

    @Override
    @JsonProperty("name")
    public String getName() { return this.name; }

    public Range getRange() { return this.range; }

    @Override
    @JsonProperty("type")
    public String getType() { return this.type; }

    /**
     * getRange returns null when this is false, so callers can check this first.
     */
    public boolean hasRange() {
        return this.range != null;
    }

    public boolean isOutOfRange() { return this.outOfRange; }

    @Override
    @JsonProperty("name")
    public void setName(String name) { this.name = name; }

    public void setOutOfRange(boolean outOfRange) { this.outOfRange = outOfRange; }

    public void setRange(Range range) { this.range = range; }

    @Override
    @JsonProperty("type")
    public void setType(String type) { this.type = type; }

    @JsonProperty("value")
    public void setValue(CurrencyAmount value) { this.value = value; }

    public class CurrencyAmount {

        private double amount;
        private String unit;

        public void setUnit(String unit) {
            // A null unit falls back to USD. A unit that is never set stays null, because the
            // default is applied only through this setter.
            if (unit != null) {
                this.unit = unit;
            } else {
                this.unit = DEFAULT_CURRENCY_CODE;
            }
        }

        public double getAmount() {
            return this.amount;
        }

        public String getUnit() { return this.unit; }

        /**
         * Takes the amount as text: "1500.50" stores 1500.5, and "n/a" stores 0.0.
         */
        public void setAmount(String amount) { this.amount = asDouble(amount); }

        @Override
        public String toString() { return CurrencyUtil.truncateCurrencyString(this.amount, this.unit); }
    }

    public class Range {

        private double minValue;
        private double maxValue;
        private String unit;

        public double getMaxValue() { return this.maxValue; }

        public double getMinValue() { return this.minValue; }

        public String getUnit() { return this.unit; }

        /**
         * Range bounds also arrive as text and go through asDouble, so a missing or malformed
         * bound reads as 0.0.
         */
        @JsonProperty("max_value")
        public void setMaxValue(String maxValue) { this.maxValue = asDouble(maxValue); }

        @JsonProperty("min_value")
        public void setMinValue(String minValue) { this.minValue = asDouble(minValue); }

        public void setUnit(String unit) { this.unit = unit; }
    }
}
