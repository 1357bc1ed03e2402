/*
 * Full-screen dialog where a reviewer picks at most one of four ratings and/or writes a note, then
 * posts it for the application id passed in the arguments. onAttach reads the arguments,
 * getRootView inflates and binds the layout, and onResume wires each rating button to
 * toggleModalRatingButtons, which keeps the four selection flags mutually exclusive. The send menu
 * action runs saveFeedback: it validates, blocks duplicate saves with a static flag, sends the
 * Feedback, and on success hands a locally built Scorecard to the listener and dismisses. The
 * chosen rating and the saving flag are kept in the saved state across recreation.
 */
package io.greenhouse.recruiting.ui.appreview.applications.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.viewmodel.CreationExtras;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.api.ApplicationsReviewApi;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.async.Subscriber;
import io.greenhouse.recruiting.debug.DevelopmentHelpers;
import io.greenhouse.recruiting.models.EmptyContent;
import io.greenhouse.recruiting.models.Note;
import io.greenhouse.recruiting.models.jobs.Feedback;
import io.greenhouse.recruiting.models.jobs.interview.Rating;
import io.greenhouse.recruiting.models.jobs.interview.Scorecard;
import io.greenhouse.recruiting.ui.customviews.DialogUtil;
import io.greenhouse.recruiting.ui.customviews.dialogs.FullScreenDialogFragment;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.ViewUtil;

import java.util.Date;

import org.parceler.Parcels;

/**
 * This is the main dialog for accessing the feedback screen during application review.
 *
 */
public class FeedbackFullScreenDialogFragment extends FullScreenDialogFragment {
  private static final String LOG_TAG = FeedbackFullScreenDialogFragment.class.getName();

  /**
   * Argument keys callers put in the dialog's arguments; onAttach reads both and defaults each to
   * -1 when absent.
   */
  public static final String KEY_APPLICATION_ID = "key_application_id";
  public static final String KEY_APPLICATION_INDEX = "key_application_index";
  private static final String KEY_RATING = "key_rating";
  private static final String KEY_SAVING_FEEDBACK_IN_PROGRESS = "key_saving_feedback_now";

  private final ApplicationsReviewApi api = new ApplicationsReviewApi();

  private long applicationId;
  private int applicationIndex;

  /**
   * Set on the first save attempt, then cleared when that request exits; blocks duplicate saves.
   * Static, so a request sent before a rotation clears it for the dialog shown after it.
   */
  private static boolean isSavingFeedback = false;
  /**
   * One flag per rating button. toggleModalRatingButtons clears the other three whenever one is
   * set, so at most one is true at a time.
   */
  private boolean strongNoBtnEnabled = false;
  private boolean noBtnEnabled = false;
  private boolean yesBtnEnabled = false;
  private boolean strongYesBtnEnabled = false;
  /**
   * Off until the first validate() call. After that, every edit to the note re-runs validation, so
   * an error shown on send clears as soon as the user types.
   */
  private boolean validationEnabled = false;

  @BindView(R.id.text_appreview_feedback)
  EditText feedbackNoteEditText;

  @BindView(R.id.container_feedback_buttons)
  ViewGroup feedbackButtonContainer;

  @BindView(R.id.banner_error)
  ViewGroup errorBanner;

  @BindView(R.id.text_banner_error)
  TextView saveErrorTextView;

  @BindView(R.id.text_validation_nothing_selected)
  TextView nothingSelectedValidationTextView;

  @BindView(R.id.button_rating_strong_no)
  ImageButton strongNoFeedbackBtn;

  @BindView(R.id.button_rating_no)
  ImageButton noFeedbackBtn;

  @BindView(R.id.button_rating_yes)
  ImageButton yesFeedbackBtn;

  @BindView(R.id.button_rating_strong_yes)
  ImageButton strongYesFeedbackBtn;

  private MaterialDialog saveProgressDialog;

  private FeedbackListener feedbackListener;

  /**
   * Callback that returns saved feedback. Use this if you want to display it afterwards
   */
  public interface FeedbackListener {
    void onFeedbackSaved(Scorecard feedback);
  }

  @Override
  public CreationExtras getDefaultViewModelCreationExtras() {
    return CreationExtras.Empty.INSTANCE;
  }

  @Override
  public int getCloseAnimationResId() {
    return R.anim.slide_down;
  }

  @Override
  public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.modal_appreview_feedback, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Retrieve the data
    Bundle data = getArguments();
    // The -1 defaults make a missing argument fail the asserts below, because valid ids and
    // indexes are checked to be above -1.
    applicationId = data.getLong(KEY_APPLICATION_ID, -1);
    applicationIndex = data.getInt(KEY_APPLICATION_INDEX, -1);

    DevelopmentHelpers.assertTrue(applicationId > -1, "The feedback dialog should have had application id passed to it!");
    DevelopmentHelpers.assertTrue(applicationIndex > -1, "The feedback dialog should have had application index passed to it!");

    AnalyticsUtil.getInstance().trackScreen(getActivity(), Tracking.Screen.APPREVIEW_FEEDBACK);
  }

  @Override
  public String getTitle() {
    return getString(R.string.modal_appreview_feedback_title);
  }

  @Override
  public int getMenu() {
    return R.menu.menu_modal_appreview_feedback;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // Items the base class handles are consumed first; only an item it leaves unhandled can reach
    // the send action.
    boolean result = super.onMenuItemClick(item);

    if (result) {
      return true;
    } else if (item.getItemId() == R.id.action_send_feedback) {
      saveFeedback();
      return true;
    }
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();

    View view = getView();

    // The rating buttons and note field are looked up again from the current root view before
    // listeners are attached to them.
    strongNoFeedbackBtn = view.findViewById(R.id.button_rating_strong_no);
    noFeedbackBtn = view.findViewById(R.id.button_rating_no);
    yesFeedbackBtn = view.findViewById(R.id.button_rating_yes);
    strongYesFeedbackBtn = view.findViewById(R.id.button_rating_strong_yes);
    feedbackNoteEditText = view.findViewById(R.id.text_appreview_feedback);

    saveErrorTextView.setText(getContext().getText(R.string.error_modal_appreview_feedback_save));

    strongNoFeedbackBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each click passes the negation of the button's own flag, so tapping a selected button
        // deselects it and leaves NO_DECISION.
        toggleModalRatingButtons(Rating.STRONG_NO, !strongNoBtnEnabled);
      }
    });

    noFeedbackBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleModalRatingButtons(Rating.NO, !noBtnEnabled);
      }
    });

    yesFeedbackBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleModalRatingButtons(Rating.YES, !yesBtnEnabled);
      }
    });

    strongYesFeedbackBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleModalRatingButtons(Rating.STRONG_YES, !strongYesBtnEnabled);
      }
    });

    // Make it so the user can scroll within the edit text view
    feedbackNoteEditText.setMovementMethod(new ScrollingMovementMethod());
    feedbackNoteEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (validationEnabled) {
          validate();
        }
      }

      @Override
      public void afterTextChanged(Editable s) { }
    });
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Only the single selected rating is saved, not the four flags, because getEnabledRating
    // collapses them to one value.
    outState.putParcelable(KEY_RATING, Parcels.wrap(getEnabledRating()));
    outState.putBoolean(KEY_SAVING_FEEDBACK_IN_PROGRESS, isSavingFeedback);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);

    if (savedInstanceState == null) {
      return;
    }

    Rating rating = Parcels.unwrap(savedInstanceState.getParcelable(KEY_RATING));

    // NO_DECISION has no button to select, so it is skipped. The other four pass true, which also
    // clears the rest.
    if (rating != null && rating != Rating.NO_DECISION) {
      toggleModalRatingButtons(rating, true);
    }

    if (savedInstanceState.containsKey(KEY_SAVING_FEEDBACK_IN_PROGRESS)) {
      // Copies the saved flag back into the static field, so a save still in flight before
      // recreation keeps blocking a new one.
      isSavingFeedback = savedInstanceState.getBoolean(KEY_SAVING_FEEDBACK_IN_PROGRESS);
    }
  }

  /**
   * Sets one button's look and flag. When selecting, it first deselects the other three through
   * calls with false; those calls take the else branch and never recurse further. Example: with NO
   * selected, tapping YES marks YES selected and then unselects STRONG_NO, NO and STRONG_YES,
   * leaving only yesBtnEnabled true. Every call also hides the validation error, because any
   * change of rating can make the form valid.
   */
  private void toggleModalRatingButtons(Rating rating, boolean isEnabled) {
    Context context = getContext();

    hideValidationError();

    switch (rating) {
      case STRONG_NO:
        if (isEnabled) {
          ViewUtil.setRatingButtonState(strongNoFeedbackBtn, rating, ViewUtil.ButtonState.SELECTED);
          toggleModalRatingButtons(Rating.NO, false);
          toggleModalRatingButtons(Rating.YES, false);
          toggleModalRatingButtons(Rating.STRONG_YES, false);
        } else {
          ViewUtil.setRatingButtonState(strongNoFeedbackBtn, rating, ViewUtil.ButtonState.UNSELECTED);
        }
        strongNoBtnEnabled = isEnabled;
        break;

      case NO:
        if (isEnabled) {
          ViewUtil.setRatingButtonState(noFeedbackBtn, rating, ViewUtil.ButtonState.SELECTED);
          toggleModalRatingButtons(Rating.STRONG_NO, false);
          toggleModalRatingButtons(Rating.YES, false);
          toggleModalRatingButtons(Rating.STRONG_YES, false);
        } else {
          ViewUtil.setRatingButtonState(noFeedbackBtn, rating, ViewUtil.ButtonState.UNSELECTED);
        }
        noBtnEnabled = isEnabled;
        break;

      case YES:
        if (isEnabled) {
          ViewUtil.setRatingButtonState(yesFeedbackBtn, rating, ViewUtil.ButtonState.SELECTED);
          toggleModalRatingButtons(Rating.STRONG_NO, false);
          toggleModalRatingButtons(Rating.NO, false);
          toggleModalRatingButtons(Rating.STRONG_YES, false);
        } else {
          ViewUtil.setRatingButtonState(yesFeedbackBtn, rating, ViewUtil.ButtonState.UNSELECTED);
        }
        yesBtnEnabled = isEnabled;
        break;

      case STRONG_YES:
        if (isEnabled) {
          ViewUtil.setRatingButtonState(strongYesFeedbackBtn, rating, ViewUtil.ButtonState.SELECTED);
          // After the shared state change, this case alone also sets the strong-yes icon drawable
          // explicitly.
          strongYesFeedbackBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_rating_strong_yes));
          toggleModalRatingButtons(Rating.STRONG_NO, false);
          toggleModalRatingButtons(Rating.NO, false);
          toggleModalRatingButtons(Rating.YES, false);
        } else {
          ViewUtil.setRatingButtonState(strongYesFeedbackBtn, rating, ViewUtil.ButtonState.UNSELECTED);
        }
        strongYesBtnEnabled = isEnabled;
        break;

      // Shouldn't happen
      default: break;
    }
  }

  /**
   * Checked in a fixed order; because the toggle keeps at most one flag set, the result is that
   * flag's rating, or NO_DECISION when none is set.
   */
  private Rating getEnabledRating() {
    if (strongNoBtnEnabled) {
      return Rating.STRONG_NO;
    } else if (noBtnEnabled) {
      return Rating.NO;
    } else if (yesBtnEnabled) {
      return Rating.YES;
    } else if (strongYesBtnEnabled) {
      return Rating.STRONG_YES;
    } else {
      return Rating.NO_DECISION;
    }
  }

  private void saveFeedback() {
    // Returns quietly while a save is in flight, and when validation fails, which shows the error
    // instead.
    if (!validate() || isSavingFeedback) {
      return;
    }

    hideErrorBanner();
    showSaveProgressDialog();
    // Built before the flag is set; it carries the current rating, possibly NO_DECISION, which
    // validate has already accepted only together with a note.
    final Feedback feedback = new Feedback(getEnabledRating());

    if (feedbackNoteEditText.getText() != null) {
      String feedbackComment = feedbackNoteEditText.getText().toString();
      // A note made only of whitespace is left off. A real note is sent as typed, untrimmed.
      if (feedbackComment.trim().length() > 0) {
        feedback.setNote(new Note(feedbackComment, null));
      }
    }

    // Set only after validation passes, and cleared in onExit whatever the outcome, so the next
    // attempt is allowed after success or failure.
    isSavingFeedback = true;

    saveFeedbackToServer(feedback).then(new Subscriber<EmptyContent>() {
      @Override
      public void onSuccess(EmptyContent response) {
        if (feedbackListener != null) {
          feedbackListener.onFeedbackSaved(createScorecard(feedback));
        }

        // The request can finish after the dialog has left its host; dismiss is only called while
        // the fragment is still added.
        if (isAdded()) {
          dismiss();
        }
      }

      @Override
      public void onFailure(Exception error) {
        GHLog.e(LOG_TAG, "An error occurred while trying to save feedback: " + error.getCause().getMessage());
        // The dialog stays open with the banner, so the user can retry; onExit then hides the
        // progress dialog and resets the flag.
        showErrorBanner();
      }

      @Override
      public void onExit(ExitStatus status) {
        hideSaveProgressDialog();
        isSavingFeedback = false;
      }
    });
  }

  /**
   * Public and returns the API's promise directly; saveFeedback attaches its subscriber to it.
   */
  public Promise saveFeedbackToServer(Feedback feedback) {
    return api.saveApplicationFeedback(applicationId, feedback);
  }

  public void setFeedbackListener(FeedbackListener feedbackListener) {
    this.feedbackListener = feedbackListener;
  }

  /**
   * Any selected rating is valid on its own; with NO_DECISION a note that is not only whitespace
   * is required. The first call also turns on live validation.
   */
  private boolean validate() {
    // Example: with no rating and a note of three spaces, the trimmed text is empty, so the error
    // shows and false is returned. Any one rating returns true whatever the note holds.
    Context context = getContext();

    Rating rating = getEnabledRating();

    validationEnabled = true;

    DevelopmentHelpers.assertTrue(context != null, "Fragment context should not be null here!");

    // Without a rating, a note is required
    boolean feedbackIsRequired = rating == Rating.NO_DECISION;

    if (feedbackIsRequired && TextUtils.isEmpty(feedbackNoteEditText.getText().toString().trim())) {
      showValidationError();
      return false;
    }

    hideValidationError();
    return true;
  }

  /**
   * Builds a local snapshot for the listener rather than reading anything back from the server. It
   * copies the note body and rating when present, and stamps the current time and the current
   * user.
   */
  private Scorecard createScorecard(Feedback feedback) {
    Scorecard scorecard = new Scorecard();

    if (feedback.getNote() != null && feedback.getNote().getBody() != null) {
      scorecard.setNote(feedback.getNote().getBody());
    }

    if (feedback.getRating() != null) {
      scorecard.setOverallRecommendation(feedback.getRating());
    }

    scorecard.setSubmittedAt(new Date());
    scorecard.setSubmittedBy(GreenhouseApplication.getInstance().getUserService().getCurrentUser());
    return scorecard;
  }

  private void showSaveProgressDialog() {
    saveProgressDialog = DialogUtil.getMaterialIndeterminateLoadingDialog(getContext(),
        R.string.modal_appreview_feedback_save_progress, R.string.modal_please_wait);
    saveProgressDialog.show();
  }

  private void hideSaveProgressDialog() {
    // Skips the dismiss when no progress dialog has been created.
    if (saveProgressDialog != null) {
      saveProgressDialog.dismiss();
    }
  }

  private void showErrorBanner() {
    errorBanner.setVisibility(View.VISIBLE);
  }

  private void hideErrorBanner() {
    errorBanner.setVisibility(View.GONE);
  }

  private void showValidationError() {
    Context context = nothingSelectedValidationTextView.getContext();

    nothingSelectedValidationTextView.setVisibility(View.VISIBLE);

    // A 1dp padding leaves room for the red selection border drawn around the rating buttons;
    // hideValidationError sets it back to zero.
    int ratingBorderWidth = Math.round(ViewUtil.dpToPx(context, 1));
    feedbackButtonContainer.setPadding(ratingBorderWidth, ratingBorderWidth, ratingBorderWidth, ratingBorderWidth);
    feedbackButtonContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_bar_background_selection_invalid));
    feedbackNoteEditText.setBackground(ContextCompat.getDrawable(context, R.drawable.border_red_with_transparent_bg));
  }

  private void hideValidationError() {
    Context context = nothingSelectedValidationTextView.getContext();

    nothingSelectedValidationTextView.setVisibility(View.GONE);
    feedbackButtonContainer.setPadding(0, 0, 0, 0);
    feedbackButtonContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.button_default_border_rounded));
    // Clearing the note's background removes the red border set by showValidationError.
    feedbackNoteEditText.setBackground(null);
  }
}
