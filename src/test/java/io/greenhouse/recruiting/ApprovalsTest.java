/*
 * Robolectric tests of the approvals screen opened from links, against a local test server
 * restarted before each test. They cover job versus offer approvals, approving with a note and
 * then changing the decision, a refused decision retried from a snackbar, a failed load retried
 * from the error view, the notice for a link to a newer offer version, recycled rows, and
 * recreation during loading or with a typed note. open routes a link through
 * MainDispatcherActivity and waits for content or an error. build does the same under an
 * ActivityController so a test can recreate the activity. decideAs sends another approver's
 * decision straight to the server over HTTP.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.snackbar.SnackbarContentLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import io.greenhouse.recruiting.approval.ApprovalsActivity;
import io.greenhouse.recruiting.ui.MainDispatcherActivity;
import standin.StandInServer;

/** Job and offer approvals opened from their links (tall screen, so that the whole approval is on it). */
@Config(qualifiers = "w411dp-h2400dp")
public class ApprovalsTest extends StandInTest {
	/**
	 * This is the approvals activity under test, set by open or taken from a controller.
	 */
	private Activity screen;

	@Before
	public void freshServerAndSignIn() throws Exception {
		// The decisions change the stand-in's approvals: each test starts from its data.
		server.stop();
		server = StandInServer.start(0);
		app.getPreferences().setAuthUrl(server.url());
		signIn("pat@acme.example");
	}

	@Test
	public void jobApprovalLinkShowsJobFieldsApproversAndNotes() {
		open("https://app.greenhouse.io/approvals/301/approve");

		List<String> texts = Host.texts(screen);
		assertTrue(texts.toString(), texts.containsAll(List.of("Head of Sales", "New job opening awaiting approval", "Job approvers",
				"Base salary", "$140,000", "Direct reports", "6.0 - 12.0", "Regions", "EMEA, North America", "2024-03-28",
				"Riley Chen", "April 2 via Riley Chen", "Pat Morgan", "Jordan Blake", "Budget confirmed with finance.")));
		// A job approval has no offer section, and only viewing it records no decision on the
		// server.
		assertFalse(texts.contains("Offer details"));
		assertNull(server.state().decisions(301));
	}

	@Test
	public void offerApprovalLinkShowsOfferFieldsFirstThenJobWithCandidateAndAttachment() {
		open("greenhouse://approvals/302/versions/2");

		List<String> texts = Host.texts(screen);
		// The six texts right after the "Offer details" header, subList(i + 1, i + 7), must be the
		// offer fields in this order.
		assertEquals(texts.toString(), List.of("Start date", "2024-06-03", "Version", "2", "Base salary", "€112,000"),
				texts.subList(texts.indexOf("Offer details") + 1, texts.indexOf("Offer details") + 7));
		assertTrue(texts.toString(), texts.containsAll(List.of("Senior Android Engineer", "Offer awaiting approval", "Grace Hopper",
				"Outside Approved Range: €80,000 - €110,000", "Health, Pension, Bike lease",
				"Job details", "Offer_Letter_Grace_Hopper.pdf", "Offer approvers", "Above band: she has two competing offers.")));
		// The avatar loads asynchronously, so the test waits for the drawable.
		assertTrue(Host.idleUntil(() -> ((ImageView) screen.findViewById(R.id.candidate_avatar)).getDrawable() != null, 10000));
		// Link version 2 matches the offer's version, so no update notice appears.
		assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("This offer has been updated")));
	}

	@Test
	public void approveWithNoteThenChangeMindRejects() {
		open("https://app.greenhouse.io/approvals/302");
		((EditText) screen.findViewById(R.id.approval_note_edit_text)).setText("Worth it.");
		screen.findViewById(R.id.approvals_btn_approve).performClick();
		// The test waits for both the recorded decision and the updated status on screen, since
		// they arrive separately.
		assertTrue(Host.idleUntil(() -> server.state().decisions(302) != null && Host.texts(screen).contains("Offer approved"), 10000));
		assertEquals(1, server.state().decisions(302).size());
		JsonNode approved = server.state().decisions(302).get(0);
		assertEquals("approved", approved.get("decision").asText());
		assertEquals("Worth it.", approved.get("note").asText());
		assertTrue(Host.texts(screen).containsAll(List.of("Worth it.",
				"You approved this offer. Changed your mind? Tap here to reject it.")));
		// After a decision the buttons are hidden and only the change-of-mind link remains.
		assertEquals(View.GONE, screen.findViewById(R.id.approve_reject_buttons).getVisibility());

		screen.findViewById(R.id.changed_mind_button).performClick();
		assertTrue(Host.idleUntil(() -> Host.texts(screen).contains("Offer rejected"), 10000));
		JsonNode rejected = server.state().decisions(302).get(1);
		assertEquals("rejected", rejected.get("decision").asText());
		// The second decision carries no note field, although a note was typed for the first.
		assertFalse(rejected.has("note"));
	}

	@Test
	public void failedDecisionShowsSnackbarWhoseRetrySendsItAgain() throws Exception {
		// Another approver rejects first, which leaves the approval as described in the comment
		// below.
		decideAs("riley@acme.example", 301, "reject");
		open("https://app.greenhouse.io/approvals/301");
		screen.findViewById(R.id.approvals_btn_approve).performClick();
		// Approvers go in order, and step 1 is open again: the stand-in refuses (409).
		assertTrue(Host.idleUntil(() -> snackbar() != null, 10000));
		assertEquals("The approval could not be sent.", snackbar().getMessageView().getText().toString());
		// The refused approval was not recorded; only the other approver's rejection is there.
		assertEquals(1, server.state().decisions(301).size());

		// Once the other approver approves, the retried request can succeed.
		decideAs("riley@acme.example", 301, "approve");
		snackbar().getActionView().performClick();
		assertTrue(Host.idleUntil(() -> Host.texts(screen).contains("Job approved"), 10000));
		// The third decision is the one retried from this screen, recorded under user 101.
		assertEquals(101, server.state().decisions(301).get(2).get("user").asLong());
		assertEquals("approved", server.state().decisions(301).get(2).get("decision").asText());
	}

	@Test
	public void failedLoadShowsFullScreenErrorWhoseRetryLoadsAgain() {
		// The server has no approval 399, so the load fails.
		open("https://app.greenhouse.io/approvals/399");
		View error = screen.findViewById(R.id.layout_full_screen_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertTrue(Host.texts(screen).toString(), Host.texts(screen).contains("Approval 399 not found"));

		screen.findViewById(R.id.full_screen_connection_error_retry_btn).performClick();
		// Retry hides the error at once, and it shows again when the reload also fails.
		assertEquals(View.GONE, error.getVisibility());
		assertTrue(Host.idleUntil(() -> error.getVisibility() == View.VISIBLE, 10000));
	}

	@Test
	public void linkToANewerVersionThanTheOffersShowsTheNotice() {
		// Version 3 is newer than the offer's version 2 shown in the earlier test, which triggers
		// the notice.
		open("greenhouse://approvals/302/versions/3");

		assertTrue(Host.idleUntil(() -> snackbar() != null, 10000));
		assertEquals("This offer has been updated since the link was sent. The version shown may not be the latest.",
				snackbar().getMessageView().getText().toString());
	}

	/** Recycled rows: an approver row that showed a decision, then a row that showed a range warning, bound to others. */
	@Test
	public void recycledRowsShowOnlyTheirOwnDecisionAndWarning() throws Exception {
		// The signed-in user's approval is made through the server, so one approver row shows a
		// decision.
		decideAs("pat@acme.example", 301, "approve");
		open("https://app.greenhouse.io/approvals/301");
		// The approver step at group position 1 has its own list of approver rows.
		RecyclerView step = ((RecyclerView) screen.findViewById(R.id.approver_groups)).findViewHolderForAdapterPosition(1)
				.itemView.findViewById(R.id.approver_decisions);
		// A holder bound to row 0, which shows the decision, is then bound to row 1, which must
		// show none.
		RecyclerView.ViewHolder approver = rebound(step, 0, 1);
		assertEquals("Jordan Blake", ((TextView) approver.itemView.findViewById(R.id.approver_name)).getText().toString());
		assertEquals(View.GONE, approver.itemView.findViewById(R.id.label_approved_by).getVisibility());

		open("greenhouse://approvals/302/versions/2");
		// A custom-field holder bound to row 2, with the range warning, is then bound to row 3,
		// which must clear the warning text and background.
		RecyclerView.ViewHolder field = rebound(screen.findViewById(R.id.offer_custom_fields), 2, 3);
		assertEquals("Signing bonus", ((TextView) field.itemView.findViewById(R.id.custom_field_field_name)).getText().toString());
		assertEquals(View.GONE, field.itemView.findViewById(R.id.custom_field_optional_info).getVisibility());
		assertNull(field.itemView.getBackground());
	}

	/** Turned while the approval is still on its way: the new screen loads it. */
	@Test
	public void recreatedWhileLoadingLoadsTheApproval() {
		ActivityController<ApprovalsActivity> controller;
		synchronized (server.state()) {
			// The stand-in answers nothing while this holds its state.
			controller = build("https://app.greenhouse.io/approvals/301");
			// Recreation happens while the load is blocked, so the first activity never receives
			// its reply.
			controller.recreate();
		}
		screen = controller.get();
		// Once the lock is released, the recreated activity must get the approval.
		assertTrue(Host.idleUntil(() -> Host.texts(screen).contains("Riley Chen"), 10000));
	}

	/** Turned twice with a note typed: the offer fields show once each, and the note is kept. */
	@Test
	public void recreatedOfferKeepsItsFieldsAndTheTypedNote() {
		ActivityController<ApprovalsActivity> controller = build("greenhouse://approvals/302/versions/2");
		screen = controller.get();
		assertTrue(Host.idleUntil(() -> Host.texts(screen).contains("Offer details"), 10000));
		((EditText) screen.findViewById(R.id.approval_note_edit_text)).setText("Worth it.");
		List<String> shown = Host.texts(screen);

		// Two recreations in a row; a field added again on each recreation would make the text
		// list differ below.
		screen = controller.recreate().get();
		screen = controller.recreate().get();
		Host.idleFor(200);
		assertEquals(shown, Host.texts(screen));
		assertEquals("Worth it.", ((EditText) screen.findViewById(R.id.approval_note_edit_text)).getText().toString());
	}

	/** The approvals screen that the link starts through MainDispatcherActivity, built with its controller. */
	private ActivityController<ApprovalsActivity> build(String link) {
		// The dispatcher's started intent is captured and used to build ApprovalsActivity under a
		// controller, so tests can recreate it.
		Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, MainDispatcherActivity.class));
		return Robolectric.buildActivity(ApprovalsActivity.class, Host.nextStartedActivity()).setup();
	}

	/** A row's holder bound to one position and then, as RecyclerView recycles it, to another. */
	private static RecyclerView.ViewHolder rebound(RecyclerView list, int first, int then) {
		RecyclerView.Adapter adapter = list.getAdapter();
		// The holder uses the view type of the first position, and binding it twice to the same
		// holder imitates RecyclerView reusing a row.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(first));
		adapter.bindViewHolder(holder, first);
		adapter.bindViewHolder(holder, then);
		return holder;
	}

	/** Opens the link through MainDispatcherActivity and waits until the approval (or the error) shows. */
	private void open(String link) {
		screen = Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, MainDispatcherActivity.class));
		// The message names the activity that actually opened if the link went elsewhere.
		assertTrue(screen.getClass().getName(), screen instanceof ApprovalsActivity);
		// The wait ends on either the content or the full-screen error being visible, so the
		// helper also serves failed loads.
		assertTrue(Host.idleUntil(() -> screen.findViewById(R.id.approvals_content).getVisibility() == View.VISIBLE
				|| screen.findViewById(R.id.layout_full_screen_error).getVisibility() == View.VISIBLE, 10000));
	}

	private SnackbarContentLayout snackbar() {
		// The search covers the whole window from its decor view, where the snackbar is attached.
		return find(screen.getWindow().getDecorView());
	}

	private static SnackbarContentLayout find(View view) {
		// Only a visible snackbar counts, since isShown is false for a hidden view or one under a
		// hidden ancestor.
		if (view instanceof SnackbarContentLayout && view.isShown()) {
			return (SnackbarContentLayout) view;
		}
		// This is a depth-first search; for a view that is not a ViewGroup the loop runs zero
		// times and the method returns null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SnackbarContentLayout found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Another approver's decision, sent to the stand-in as that approver's app would. */
	private void decideAs(String email, long approvalId, String action) throws IOException {
		// The token comes from signing in directly on the server's state, not through the app.
		String token = server.state().signIn(email).get("auth_token").asText();
		HttpURLConnection put = (HttpURLConnection) new URL(server.url() + "/approvals/" + approvalId + "/" + action).openConnection();
		put.setRequestMethod("PUT");
		put.setRequestProperty("Authorization", "Token " + token);
		// Reading the response code sends the PUT, and asserting 200 makes sure the decision was
		// recorded before the test goes on.
		assertEquals(200, put.getResponseCode());
	}
}
