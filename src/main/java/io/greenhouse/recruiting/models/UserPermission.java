/*
 * Represents one permission grant read from JSON: a name, a granted flag and the resource it
 * applies to. A static check tells whether a grant allows advancing or rejecting on a given job.
 */
package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

public class UserPermission {

    public static final String ADVANCE_REJECT_PERMISSION_NAME = "advance_reject_email";

    private String name;
    private boolean enabled;
    private Resource resource;
    private User user;

    /**
     * Jackson builds instances from the permission, granted and resource keys; name has no setter,
     * so it is fixed here.
     */
    @JsonCreator
    public UserPermission(@JsonProperty("permission") final String name,
                          @JsonProperty("granted") final boolean enabled,
                          @JsonProperty("resource") final Resource resource) {

        this.name = name;
        this.enabled = enabled;
        this.resource = resource;
    }

    public static boolean hasAdvanceRejectPermissions(final UserPermission userPermission, final long applicantJobId) {
        // True only when all four conditions hold, checked left to right and stopping at the first
        // false: the name matches the constant, the grant is enabled, the resource id equals
        // applicantJobId, and the resource type is "job". For resource 42 of type job, job id 42
        // gives true and 43 gives false.
        return userPermission.getName().equals(ADVANCE_REJECT_PERMISSION_NAME) && userPermission.isEnabled()
                && userPermission.getResource().getId() == applicantJobId && userPermission.getResource().getType().equals("job");
    }

    @JsonGetter
    public String getName(){
        return this.name;
    }

    @JsonGetter
    public boolean isEnabled() {
        return enabled;
    }

    @JsonSetter
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @JsonGetter
    public Resource getResource() {
        return resource;
    }

    @JsonSetter
    public void setResource(final Resource resource) {
        this.resource = resource;
    }

    /**
     * Identifies what a permission applies to by a numeric id and a type string, which Jackson
     * reads from the id and type keys.
     */
    public static class Resource {

        private long id;
        private String type;

        @JsonCreator
        public Resource(@JsonProperty("id") final long id,
                        @JsonProperty("type") final String type) {

            this.id = id;
            this.type = type;
        }

        @JsonGetter
        public long getId() {
            return id;
        }

        @JsonSetter
        public void setId(final long id) {
            this.id = id;
        }

        @JsonGetter
        public String getType() {
            return type;
        }

        @JsonSetter
        public void setType(final String type) {
            this.type = type;
        }
    }
}
