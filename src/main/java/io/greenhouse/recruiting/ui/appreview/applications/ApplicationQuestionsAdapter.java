/*
 * Backs a ListView of question-and-answer rows, inflating one row per QuestionAnswer and filling
 * in its question and answer text.
 */
package io.greenhouse.recruiting.ui.appreview.applications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.jobs.QuestionAnswer;

import java.util.ArrayList;
import java.util.List;

public class ApplicationQuestionsAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor argument; a null argument makes getCount
     * throw.
     */
    private List<QuestionAnswer> answers = new ArrayList<>();

    public ApplicationQuestionsAdapter(List<QuestionAnswer> answers) {
        this.answers = answers;
    }

    /**
     * Together with isEnabled, marks every row disabled, so rows show no press state and fire no
     * item clicks.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int i) {
        return answers.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the answer text's hash, so two rows answered "Yes" share an id, and a
        // null answer gives -1.
        String answer = answers.get(position).getAnswer();
        return answer == null ? -1 : answer.hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        QuestionAnswer questionAnswer = (QuestionAnswer) getItem(position);
        // The recycled view argument is overwritten, so a new row is inflated on every call.
        view = inflater.inflate(R.layout.item_application_question_answer, viewGroup, false);
        TextView questionTextView = view.findViewById(R.id.text_question);
        TextView answerTextView = view.findViewById(R.id.text_answer);

        questionTextView.setText(questionAnswer.getQuestion());
        answerTextView.setText(questionAnswer.getAnswer());
        return view;
    }
}
