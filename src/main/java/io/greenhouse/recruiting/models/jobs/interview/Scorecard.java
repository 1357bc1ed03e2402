package io.greenhouse.recruiting.models.jobs.interview;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import io.greenhouse.recruiting.models.User;
import io.greenhouse.recruiting.models.jobs.QuestionAnswer;

import java.util.Date;
import java.util.List;

/**
 * A representation of a Scorecard in Greenhouse. A scorecard represents entries attached
 * to an application for a particular interview.
 */
public class Scorecard {

  /**
   * The attributes
   */
  @JsonProperty("candidate_attributes")
  private List<CandidateAttributeRating> candidateAttributes;

  /**
   * The ID of the application this scorecard applies to
   */
  @JsonProperty("application_id")
  private long applicationId;

  /**
   * The ID of the candidate this scorecard applies to
   */
  @JsonProperty("candidate_id")
  private long candidateId;

  /**
   * The ID of the scorecard
   */
  @JsonProperty("id")
  private long id;

  /**
   * The name of the interview this scorecard applied to
   */
  @JsonProperty("interview")
  private String interviewName;

  /**
   * The day the interview this scorecard applied to occurred
   */

  @JsonProperty("interviewed_at")
  private Date interviewedAt;

  /**
   * Additional Notes
   */
  @JsonProperty("note")
  private String note;

  /**
   * The qualitative rating provided on this scorecard
   */
  @JsonProperty("overall_recommendation")
  private Rating overallRecommendation;

  /**
   * The question/answers provided on this scorecard
   */
  @JsonProperty("questions")
  private List<QuestionAnswer> questionAnswers;

  /**
   * The day this scorecard was submitted
   */

  @JsonProperty("submitted_at")
  private Date submittedAt;

  /**
   * The user who submitted the scorecard
   */
  @JsonProperty("submitted_by")
  private User submittedBy;

  /**
   * The ID of the application this scorecard applies to
   */
  @JsonGetter
  public long getApplicationId() {
    // Primitive IDs (application, candidate, scorecard) default to 0 when the payload omits them,
    // and 0 cannot be told apart from a real ID.
    return applicationId;
  }

  /**
   * The attributes
   */
  @JsonGetter
  public List<CandidateAttributeRating> getCandidateAttributes() { return candidateAttributes; }

  /**
   * The ID of the candidate this scorecard applies to
   */
  @JsonGetter
  public long getCandidateId() {
    return candidateId;
  }

  /**
   * The ID of the scorecard
   */
  @JsonGetter
  public long getId() {
    return id;
  }

  /**
   * The name of the interview this scorecard applied to
   */
  @JsonGetter
  public String getInterviewName() {
    return interviewName;
  }

  /**
   * The day the interview this scorecard applied to occurred
   */
  @JsonGetter
  public Date getInterviewedAt() {
    // May be null. Nothing here relates this date to submittedAt; each is set independently.
    return interviewedAt;
  }

  /**
   * Gets any additional notes
   */
  @JsonGetter
  public String getNote() {
    return note;
  }

  /**
   * The qualitative rating provided on this scorecard
   */
  @JsonGetter
  public Rating getOverallRecommendation() {
    // Follows Rating's wire names, so "definitely_not" in the JSON becomes STRONG_NO. Null when
    // the field is absent.
    return overallRecommendation;
  }

  /**
   * The question/answers provided on this scorecard
   */
  public List<QuestionAnswer> getQuestionAnswers() {
    // Null until set. The setter stores the caller's list without copying it.
    return questionAnswers;
  }

  /**
   * The day this scorecard was submitted
   */
  @JsonGetter
  public Date getSubmittedAt() {
    // May be null when the payload has no "submitted_at".
    return submittedAt;
  }

  /**
   * The user who submitted the scorecard
   */
  @JsonGetter
  public User getSubmittedBy() {
    return submittedBy;
  }

  /**
   * The ID of the application this scorecard applies to
   */
  @JsonSetter
  public void setApplicationId(long applicationId) {
    this.applicationId = applicationId;
  }

  /**
   * The attributes
   */
  @JsonSetter
  public void setCandidateAttributes(List<CandidateAttributeRating> candidateAttributes) { this.candidateAttributes = candidateAttributes; }

  /**
   * The ID of the candidate this scorecard applies to
   */
  @JsonSetter
  public void setCandidateId(long candidateId) {
    this.candidateId = candidateId;
  }

  /**
   * The ID of the scorecard
   */
  @JsonSetter
  public void setId(long id) {
    this.id = id;
  }

  /**
   * The name of the interview this scorecard applied to
   */
  @JsonSetter
  public void setInterviewName(String interviewName) {
    this.interviewName = interviewName;
  }

  /**
   * The day the interview this scorecard applied to occurred
   */
  @JsonSetter
  public void setInterviewedAt(Date interviewedAt) {
    this.interviewedAt = interviewedAt;
  }

  /**
   * Sets any additional notes
   */
  @JsonSetter
  public void setNote(String note) {
    this.note = note;
  }

  /**
   * The qualitative rating provided on this scorecard
   */
  @JsonSetter
  public void setOverallRecommendation(Rating overallRecommendation) {
    this.overallRecommendation = overallRecommendation;
  }

  /**
   * Sets the the question/answers provided on this scorecard
   */
  @JsonSetter
  public void setQuestionAnswers(List<QuestionAnswer> answers) {
    // Same as the attribute list: the reference is kept as is, so later changes to the caller's
    // list show through getQuestionAnswers.
    questionAnswers = answers;
  }

  /**
   * The day this scorecard was submitted
   */
  @JsonSetter
  public void setSubmittedAt(Date submittedAt) {
    this.submittedAt = submittedAt;
  }

  /**
   * The user who submitted the scorecard
   */
  @JsonSetter
  public void setSubmittedBy(User submittedBy) {
    // May be null when the payload has no "submitted_by", so check before reading the user's
    // details.
    this.submittedBy = submittedBy;
  }
}
