/*
 * Groups the users on a hiring team by role (coordinators, hiring managers, recruiters and
 * sourcers), each read from its own JSON key.
 */
package io.greenhouse.recruiting.models.jobs;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import io.greenhouse.recruiting.models.User;

import java.util.List;

public class HiringTeam {

    /**
     * No list has a default value, so a role missing from the JSON makes its getter return null,
     * not an empty list.
     */
    @JsonProperty("coordinators")
    private List<User> coordinators;

    @JsonProperty("hiring_managers")
    private List<User> hiringManagers;

    @JsonProperty("recruiters")
    private List<User> recruiters;

    @JsonProperty("sourcers")
    private List<User> sourcers;

    /**
     * The getters return the stored lists themselves, and the setters store the given list without
     * copying it.
     */
    @JsonGetter
    public List<User> getCoordinators() { return this.coordinators; }

    @JsonGetter
    public List<User> getHiringManagers() { return this.hiringManagers; }

    @JsonGetter
    public List<User> getRecruiters() { return this.recruiters; }

    @JsonGetter
    public List<User> getSourcers() { return this.sourcers; }

    @JsonSetter
    public void setCoordinators(List<User> coordinators) { this.coordinators = coordinators; }

    @JsonSetter
    public void setHiringManagers(List<User> hiringManagers) { this.hiringManagers = hiringManagers; }

    @JsonSetter
    public void setRecruiters(List<User> recruiters) { this.recruiters = recruiters; }

    @JsonSetter
    public void setSourcers(List<User> sourcers) { this.sourcers = sourcers; }
}
