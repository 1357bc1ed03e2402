package io.greenhouse.recruiting.models.jobs;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A question and the answer given to it, on an application or a scorecard.
 */
public class QuestionAnswer {

    private String question;
    private String answer;

    @JsonCreator
    public QuestionAnswer(@JsonProperty("question") String question, @JsonProperty("answer") String answer) {
        this.question = question;
        this.answer = answer;
    }

    @JsonGetter
    public String getQuestion() {
        return question;
    }

    @JsonGetter
    public String getAnswer() {
        return answer;
    }
}
