package io.greenhouse.recruiting.models.jobs.interview;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents an attribute rating provided on an {@link Scorecard}
 */
public class CandidateAttributeRating {

  /**
   * The attribute category
   */
  @JsonProperty("type")
  private String attributeCategory;

  /**
   * The name of the attribute
   */
  @JsonProperty("name")
  private String attributeName;

  /**
   * The rating value
   */
  @JsonProperty("rating")
  private Rating rating;

  /**
   * Constructor. Allows seeding at initialization
   *
   * @param attributeName     The attribute name
   * @param attributeCategory The attribute category
   * @param rating            The attribute rating
   */
  @JsonCreator
  public CandidateAttributeRating(@JsonProperty("name") String attributeName,
                                  @JsonProperty("type") String attributeCategory, @JsonProperty("rating") Rating rating) {
    // Jackson matches arguments by property name, so the order (name, type, rating) need not
    // follow the field order. A property missing from the JSON arrives as null. With no setters,
    // the values are fixed after construction.
    this.attributeName = attributeName;
    this.attributeCategory = attributeCategory;
    this.rating = rating;
  }

  /**
   * The attribute category
   */
  @JsonGetter
  public String getAttributeCategory() {
    return attributeCategory;
  }

  /**
   * The name of the attribute
   */
  @JsonGetter
  public String getAttributeName() {
    return attributeName;
  }

  /**
   * The rating value
   */
  @JsonGetter
  public Rating getRating() {
    return rating;
  }
}
