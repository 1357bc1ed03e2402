package io.greenhouse.recruiting.models.organization;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A model to represent a rejection reason
 */
public class RejectionReason {
    /**
     * A model to represent a rejection reason's type
     */
    public static class RejectionType {
        // The unique id for this rejection type
        protected long id;
        // The name of this rejection type
        protected String name;

        /**
         * Jackson builds a type from "id" and "name". There are no setters, so these fields are
         * set only here or by package and subclass code.
         */
        @JsonCreator
        public RejectionType(@JsonProperty("id") long id, @JsonProperty("name") String name) {
            this.id = id;
            this.name = name;
        }

        // region Getters

        @JsonGetter
        public long getId() {
            return id;
        }

        @JsonGetter
        public String getName() {
            return name;
        }

        // endregion
    }
    // The unique id for this rejection reason
    protected long id;
    // The name of this rejection reason
    protected String name;
    // The rejection type of this rejection reason
    protected RejectionType rejectionType;

    /**
     * The JSON key "type" maps to rejectionType. With no setters, all three values are fixed at
     * construction, and the parcel reader also goes through this constructor.
     */
    @JsonCreator
    public RejectionReason(@JsonProperty("id") long id, @JsonProperty("name") String name, @JsonProperty("type") RejectionType rejectionType) {
        this.id = id;
        this.name = name;
        this.rejectionType = rejectionType;
    }

    // region Getters

    @JsonGetter
    public long getId() {
        return id;
    }

    @JsonGetter
    public String getName() {
        return name;
    }

    @JsonGetter
    public RejectionType getRejectionType() {
        return rejectionType;
    }

    // endregion
}
