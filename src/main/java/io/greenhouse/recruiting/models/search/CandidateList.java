/*
 * Holds the people list of a search response and reports its size and emptiness, or clears it. The
 * no-argument constructor starts with an empty list, and size, isEmpty and clear all need a
 * non-null list.
 */
package io.greenhouse.recruiting.models.search;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.List;

public class CandidateList {

    @JsonProperty("people") private List<Candidate> candidates;

    public CandidateList() {
        this(new ArrayList<Candidate>());
    }

    public CandidateList(List<Candidate> candidates) {
        this.candidates = candidates;
    }

    @JsonIgnore public void clear() {
        candidates.clear();
    }

    /**
     * Shares the other object's list rather than copying it, so a later clear on either object
     * empties both.
     */
    public void fromList(CandidateList candidateList) {
        candidates = candidateList.getCandidates();
    }

    @JsonGetter public List<Candidate> getCandidates() {
        return candidates;
    }

    @JsonIgnore public boolean isEmpty() {
        return size() == 0;
    }

    @JsonSetter public void setCandidates(List<Candidate> candidates) {
        this.candidates = candidates;
    }

    @JsonIgnore public int size() {
        return candidates.size();
    }
}
