/*
 * Search result person that Jackson builds through the annotated constructor from name,
 * profile_url, avatar_url and applications. The constructor swaps a null application list for an
 * empty one, and getJobNames joins the application names for display. getJobNames is marked
 * JsonIgnore so it does not turn into a JSON property. setJobApplications can still store null,
 * and getJobNames handles that case.
 */
package io.greenhouse.recruiting.models.search;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.List;

public class Candidate {

    private String name;
    private String profileUrl;
    private String avatarUrl;
    private List<JobApplication> jobApplications;

    @JsonCreator public Candidate(@JsonProperty("name")         final String name,
                                  @JsonProperty("profile_url")  final String profileUrl,
                                  @JsonProperty("avatar_url")   final String avatarUrl,
                                  @JsonProperty("applications") final List<JobApplication> jobApplications) {
        this.name = name;
        this.profileUrl = profileUrl;
        this.avatarUrl = avatarUrl;

        // A missing applications key yields an empty list, so getJobApplications returns a list
        // unless setJobApplications later stores null.
        if (jobApplications != null) {
            this.jobApplications = jobApplications;
        } else {
            this.jobApplications = new ArrayList<>();
        }
    }

    @JsonIgnore
    public String getJobNames() {
        // Two or more applications join their names with newlines and no trailing one, so names A,
        // B and C become A, newline, B, newline, C. A single application gives its name alone, and
        // a null or empty list gives an empty string.
        if (jobApplications != null && jobApplications.size() > 1) {
            StringBuilder jobNames = new StringBuilder();
            for (int i = 0; i < jobApplications.size(); i++) {
                jobNames.append(jobApplications.get(i).getName());

                if (i < jobApplications.size() - 1) {
                    jobNames.append("\n");
                }
            }
            return jobNames.toString();
        } else if (jobApplications != null && jobApplications.size() == 1) {
            return jobApplications.get(0).getName();
        } else {
            return "";
        }
    }

    @JsonGetter public String getAvatarUrl() {
        return avatarUrl;
    }

    @JsonGetter public List<JobApplication> getJobApplications() {
        return jobApplications;
    }

    @JsonGetter public String getName() {
        return name;
    }

    @JsonGetter public String getProfileUrl() {
        return profileUrl;
    }

    @JsonSetter public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @JsonSetter public void setJobApplications(List<JobApplication> jobApplications) {
        this.jobApplications = jobApplications;
    }

    @JsonSetter public void setName(String name) {
        this.name = name;
    }

    @JsonSetter public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }
}
