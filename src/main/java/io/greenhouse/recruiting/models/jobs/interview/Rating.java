package io.greenhouse.recruiting.models.jobs.interview;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents valid values for an overall rating and attribute rating in a scorecard
 */
public enum Rating {

  /**
   * Wire names differ from constant names; for example "definitely_not" maps to STRONG_NO.
   * Renaming a constant also breaks parcels, which store name().
   */
  @JsonProperty("definitely_not")
  STRONG_NO, @JsonProperty("no")
  NO, @JsonProperty("mixed")
  MIXED, @JsonProperty("yes")
  YES, @JsonProperty("strong_yes")
  STRONG_YES, @JsonProperty("no_decision")
  NO_DECISION;

  /**
   * @return The majority case of the enum for display purposes
   */
  @Override
  public String toString() {
    // Display text only. Use name() or the JSON value for anything stored or compared.
    switch (this) {
      case NO:
        return "No";
      case STRONG_NO:
        return "Strong No";
      case YES:
        return "Yes";
      case STRONG_YES:
        return "Strong Yes";
      case MIXED:
        return "Mixed";
      default:
        return "No Decision";
    }
  }
}
