/*
 * Holds the app-wide notification count. It is read from and written to JSON under the key
 * notifications_total and is also carried through Parcels by its wrapper.
 */
package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

public class AppState {

    @JsonProperty("notifications_total")
    private int totalNotifications;

    @JsonGetter
    public int getTotalNotifications() {
        return totalNotifications;
    }

    @JsonSetter
    public void setTotalNotifications(int totalNotifications) {
        this.totalNotifications = totalNotifications;
    }
}
