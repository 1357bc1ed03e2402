/*
 * Exercises the feedback dialog opened from the review screen, with the server's recorded
 * scorecards as the source of truth. A rating plus a note adds one scorecard, which then shows in
 * the page's feedback list. An empty submission is refused inside the dialog. A send cut short by
 * an activity recreation leaves a dialog that can still send. Each test counts scorecards on
 * server.state() before and after, and submits through the toolbar's send menu action rather than
 * a button.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.greenhouse.recruiting.ReviewScreen.tap;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import io.greenhouse.recruiting.ui.appreview.applications.ReviewApplicationsActivity;
import io.greenhouse.recruiting.ui.appreview.applications.feedback.FeedbackFullScreenDialogFragment;

public class FeedbackTest extends StandInTest {

	/** Feedback with a rating and a note: the server adds the scorecard and the page's feedback list shows it. */
	@Test
	public void feedbackIsAddedToTheApplication() throws Exception {
		// Application 5001 already holds one scorecard when the review opens.
		ReviewApplicationsActivity review = openReview();
		View dialog = openFeedback(review);
		tap(dialog.findViewById(R.id.button_rating_yes));
		((EditText) dialog.findViewById(R.id.text_appreview_feedback)).setText("Good portfolio, worth a call.");

		send(dialog);

		// A second scorecard means the new one reached the server; index 1 is the one just added.
		assertTrue(Host.idleUntil(() -> server.state().scorecards(5001).size() == 2, 10000));
		JsonNode added = server.state().scorecards(5001).get(1);
		assertEquals("yes", added.get("overall_recommendation").asText());
		assertEquals("Good portfolio, worth a call.", added.get("note").asText());
		assertEquals(101, added.get("submitted_by").asLong());
		// The dialog closes only after the save comes back; settle then lets the page redraw its
		// feedback list.
		assertTrue(Host.idleUntil(() -> review.getFullScreenDialogFragment() == null, 10000));
		ReviewScreen.settle(review);
		// Each scorecard shows its reviewer, rating and note; the existing one comes first, and
		// the new one is labelled as the signed-in user's own.
		assertEquals(List.of("Riley Chen", "Strong Yes", "Excellent Kotlin and Compose background.", "You", "Yes", "Good portfolio, worth a call."),
				ReviewScreen.textsOnPage(review, R.id.list_feedback));
	}

	/** With neither a rating nor a note nothing is sent and the validation message shows. */
	@Test
	public void feedbackWithNothingChosenIsNotSent() throws Exception {
		ReviewApplicationsActivity review = openReview();
		// Counted before the dialog opens, to show that the send added nothing.
		int before = server.state().scorecards(5001).size();
		View dialog = openFeedback(review);

		send(dialog);

		// Half a second of idling gives any stray request time to reach the server before the
		// counts are compared.
		Host.idleFor(500);
		TextView message = dialog.findViewById(R.id.text_validation_nothing_selected);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("Choose a rating or write a note.", message.getText().toString());
		assertTrue(review.getFullScreenDialogFragment() instanceof FeedbackFullScreenDialogFragment);
		assertEquals(before, server.state().scorecards(5001).size());
	}

	/** Turned while a save is on its way: once it is in, the dialog now shown sends again. */
	@Test
	public void afterARotationDuringASaveTheDialogSendsAgain() throws Exception {
		signIn("pat@acme.example");
		ActivityController<ReviewApplicationsActivity> controller = ReviewScreen.build(server, 1, "Senior Android Engineer", 11);
		// Moves the pager to the second application, so this test works on that application's id
		// rather than 5001.
		ReviewScreen.pager(controller.get()).setCurrentItem(1);
		ReviewScreen.settle(controller.get());
		long id = ReviewScreen.shown(controller.get()).getId();
		int before = server.state().scorecards(id).size();
		View dialog = openFeedback(controller.get());
		tap(dialog.findViewById(R.id.button_rating_yes));
		// Holding the state's monitor keeps the server from replying, so the save is still in
		// flight when the activity is recreated.
		synchronized (server.state()) {
			// The stand-in answers nothing while this holds its state.
			send(dialog);
			controller.recreate();
		}
		// Once the monitor is released, the first save lands.
		assertTrue(Host.idleUntil(() -> server.state().scorecards(id).size() == before + 1, 10000));
		// Gives the recreated activity time to handle the late response before its dialog is used.
		Host.idleFor(200);

		// The dialog of the recreated activity, not the view tapped before; a "no" sent from it
		// must add a further scorecard after the first.
		View shown = controller.get().getFullScreenDialogFragment().getView();
		tap(shown.findViewById(R.id.button_rating_no));
		send(shown);
		assertTrue(Host.idleUntil(() -> server.state().scorecards(id).size() == before + 2, 10000));
		assertEquals("no", server.state().scorecards(id).get(before + 1).get("overall_recommendation").asText());
	}

	/**
	 * Signs in and opens the same review as the first two tests, whose shown application is 5001.
	 */
	private ReviewApplicationsActivity openReview() throws Exception {
		signIn("pat@acme.example");
		return ReviewScreen.open(server, 1, "Senior Android Engineer", 11);
	}

	/**
	 * Taps the feedback button on the current page and waits until the full-screen dialog is the
	 * feedback one; returns that dialog's root view.
	 */
	private static View openFeedback(ReviewApplicationsActivity review) {
		tap(ReviewScreen.onPage(review, R.id.button_feedback));
		assertTrue(Host.idleUntil(() -> review.getFullScreenDialogFragment() instanceof FeedbackFullScreenDialogFragment, 10000));
		return review.getFullScreenDialogFragment().getView();
	}

	/** The send action of the dialog's toolbar. */
	private static void send(View dialog) {
		((Toolbar) dialog.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_send_feedback, 0);
	}
}
