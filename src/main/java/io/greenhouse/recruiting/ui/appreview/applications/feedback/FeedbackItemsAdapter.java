package io.greenhouse.recruiting.ui.appreview.applications.feedback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.User;
import io.greenhouse.recruiting.models.jobs.interview.Rating;
import io.greenhouse.recruiting.models.jobs.interview.Scorecard;

import java.util.List;

/**
 * Adapter to display a list of {@link Scorecard} items.
 */
public class FeedbackItemsAdapter
        extends BaseAdapter
{
    /**
     * Held by reference and must not be null, because getCount calls size() on it directly.
     */
    private List<Scorecard> scorecards;
    private User currentUser;

    /**
     * Instantiates a new {@link FeedbackItemsAdapter}
     *
     * @param scorecards {@link List} of {@link Scorecard}s to display
     * @param currentUser the {@link User} viewing the scorecards. This param can be {@code null}.
     */
    public FeedbackItemsAdapter(List<Scorecard> scorecards,
                                User currentUser)
    {
        this.scorecards = scorecards;
        this.currentUser = currentUser;
    }

    /**
     * Ratings not listed below fall back to the no-decision icon. A null rating throws in the
     * switch, so getView screens out null recommendations before calling this.
     */
    private Drawable getRatingAsDrawable(Context context,
                                         Rating rating)
    {
        Drawable drawable;
        switch (rating) {
            case STRONG_NO:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_rating_strong_no);
                break;
            case NO:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_rating_no);
                break;
            case YES:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_rating_yes);
                break;
            case STRONG_YES:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_rating_strong_yes);
                break;
            case MIXED:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_rating_mixed);
                break;
            default:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_rating_no_decision);
                break;
        }
        return drawable;
    }

    @Override
    public int getCount()
    {
        return scorecards.size();
    }

    @Override
    public Object getItem(int position)
    {
        return scorecards.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The scorecard id doubles as the row id, so ids should be unique within the list.
        Scorecard scorecard = (Scorecard) getItem(position);
        return scorecard.getId();
    }

    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        Scorecard scorecard = (Scorecard) getItem(position);

        // rows are not recycled
        convertView = inflater.inflate(R.layout.item_scorecard, parent, false);

        TextView userText = (TextView)convertView.findViewById(R.id.text_user);
        TextView commentText = (TextView)convertView.findViewById(R.id.text_comment);
        TextView ratingText = (TextView)convertView.findViewById(R.id.text_rating);
        ImageView ratingImage = (ImageView)convertView.findViewById(R.id.image_rating);

        // if the overall recommendation is null, don't display any of the information
        if (scorecard.getOverallRecommendation() == null) {
            // The hidden row is still counted in getCount, so positions keep matching list
            // indexes.
            convertView.setVisibility(View.GONE);
            return convertView;
        }

        // if the scorecard user is null, don't display any of the information - it can't be attributed to anyone!
        if (scorecard.getSubmittedBy() == null) {
            convertView.setVisibility(View.GONE);
            return convertView;
        }

        // setup the views - text and icon for the rating and the note for the scorecard
        if(TextUtils.isEmpty(scorecard.getNote())) {
            // The row is inflated fresh every time, so the else branch has no visibility to
            // restore.
            commentText.setVisibility(View.GONE);
        } else {
            commentText.setText(scorecard.getNote());
        }

        // the feedback item gets the current user's label if it was submitted by the current user
        // the current user may be null
        boolean hasCurrentUser = currentUser != null;
        if(hasCurrentUser && scorecard.getSubmittedBy().getId() == currentUser.getId()) {
            userText.setText(R.string.text_user_is_current_user);
        } else {
            userText.setText(scorecard.getSubmittedBy().getFullName());
        }

        Rating overallRecommendation = scorecard.getOverallRecommendation();
        ratingImage.setImageDrawable(getRatingAsDrawable(context, scorecard.getOverallRecommendation()));
        // The label is the enum's toString(), so renaming a Rating constant changes the text
        // shown.
        ratingText.setText(overallRecommendation.toString());

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // Rows are display-only. No scorecard can be selected or clicked.
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }
}
