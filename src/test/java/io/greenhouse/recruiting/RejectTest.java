/*
 * Walks the reject flow of the application review screen against the StandInServer. A test opens
 * the review, waits for Reject to show, fills the reject dialog's spinners, note and send time,
 * and taps a send button. awaitRejection then waits for the server's record of that application,
 * and fields flattens chosen keys of that JSON into one comma-joined string, so a whole request is
 * compared in one assert. Other tests cover the email preview, refusals shown in the dialog's
 * banner, a server seeded without email templates, a recreate while a request is pending, and
 * saving the send-time choice through a Parcel.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.greenhouse.recruiting.ReviewScreen.tap;
import static io.greenhouse.recruiting.ReviewScreen.text;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import io.greenhouse.recruiting.api.ApplicationsReviewApi;
import io.greenhouse.recruiting.models.appreview.RejectionRequest;
import io.greenhouse.recruiting.ui.appreview.applications.ReviewApplicationsActivity;
import io.greenhouse.recruiting.ui.appreview.applications.reject.EmailPreviewFullScreenDialogFragment;
import io.greenhouse.recruiting.ui.appreview.applications.reject.RejectFullScreenDialogFragment;
import io.greenhouse.recruiting.ui.customviews.form.RadioButtonListView;
import standin.StandInServer;

public class RejectTest extends StandInTest {
	/**
	 * The keys compared for a reject, in order; fields joins their values with commas, so each
	 * expected string follows this order.
	 */
	private static final String EMAIL = "reason_id,note,send_email,email_template_id,from,to,send_at";

	/** Reject and email at a preset time; the template, reason and time chosen are the next reject's defaults. */
	@Test
	public void rejectWithEmailThenTheChoicesAreTheDefaults() throws Exception {
		ReviewApplicationsActivity review = openReview();
		// The id shown before the reject; it finds the server's record and shows when the screen
		// has moved on.
		long rejected = ReviewScreen.shown(review).getId();
		View dialog = openReject(review);
		choose(dialog, R.id.spinner_rejection_reasons, "Hired another candidate");
		tap(dialog.findViewById(R.id.button_add_note));
		// The note editor is its own Dialog, taken as the latest one shown after tapping add note.
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.text_note)).setText("Went with an internal move.");
		tap(note.findViewById(R.id.button_save));
		choose(dialog, R.id.spinner_rejection_templates, "Rejection after interview");
		choose(dialog, R.id.spinner_email_from, "pat@acme.example");
		MaterialSpinner to = dialog.findViewById(R.id.spinner_email_to);
		// The last recipient is picked, and the expected string reads that choice back from the
		// spinner instead of naming it.
		to.setSelectedIndex(to.getItems().size() - 1);
		tap(timeButton(dialog, "In 2 Days"));

		tap(dialog.findViewById(R.id.button_reject_and_email));

		// Expected in key order: reason 22, the note, send_email true, template 12, the from
		// address, the chosen recipient, and two_days as send_at.
		assertEquals("22,Went with an internal move.,true,12,pat@acme.example," + to.getText() + ",two_days",
				fields(awaitRejection(review, rejected), EMAIL));
		dialog = openReject(review);
		assertEquals("Hired another candidate", text(dialog, R.id.spinner_rejection_reasons));
		assertEquals("Rejection after interview", text(dialog, R.id.spinner_rejection_templates));
		// Index 2 is the In 2 Days button chosen above, now preselected.
		assertEquals(2, ((RadioButtonListView) dialog.findViewById(R.id.radiobuttongroup_send_email_time)).getSelectedIndex());
	}

	/** Reject without email: the reasons (no placeholder, the organization requires one); the reason and no email are sent. */
	@Test
	public void rejectWithoutEmail() throws Exception {
		ReviewApplicationsActivity review = openReview();
		long rejected = ReviewScreen.shown(review).getId();
		View dialog = openReject(review);
		// Exactly these four reasons, in this order, with no placeholder entry first.
		assertEquals(List.of("Lacking skills or qualifications", "Hired another candidate", "Withdrew application", "Compensation expectations"),
				((MaterialSpinner) dialog.findViewById(R.id.spinner_rejection_reasons)).getItems());
		choose(dialog, R.id.spinner_rejection_reasons, "Withdrew application");

		tap(dialog.findViewById(R.id.button_reject_and_dont_email));

		// Only reason_id has a value; send_email is false, and the email keys come out empty
		// because fields gives missing or null keys an empty string.
		assertEquals("23,,false,,,,", fields(awaitRejection(review, rejected), EMAIL));
	}

	/** Preview of the email at a picked date and time (template render); then sent at that time. */
	@Test
	public void previewTheEmailAtAPickedTimeThenSendIt() throws Exception {
		ReviewApplicationsActivity review = openReview();
		long rejected = ReviewScreen.shown(review).getId();
		String candidate = ReviewScreen.shown(review).getCandidate().getFirstName();
		View dialog = openReject(review);
		choose(dialog, R.id.spinner_email_from, "recruiting@acme.example");
		// Three days from today, picked through the custom date picker.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		tap(timeButton(dialog, "Custom"));
		DatePickerDialog datePicker = picker(review, "tag_datepickerdialog");
		datePicker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		pressOk(datePicker);
		// The time picker opens after the date's OK, and its preset time is accepted as is.
		pressOk(picker(review, "tag_timepickerdialog"));

		tap(dialog.findViewById(R.id.button_preview_email));
		// The preview counts as ready only when its main content view shows, not just when the
		// fragment exists.
		assertTrue(Host.idleUntil(() -> review.getFullScreenDialogFragment() instanceof EmailPreviewFullScreenDialogFragment
				&& review.getFullScreenDialogFragment().getView().findViewById(R.id.container_main_content).isShown(), 10000));
		View preview = review.getFullScreenDialogFragment().getView();
		assertEquals("recruiting@acme.example", text(preview, R.id.text_email_from));
		assertEquals(text(dialog, R.id.spinner_email_to), text(preview, R.id.text_email_to));
		assertEquals("Your application for Senior Android Engineer at Acme Robotics", text(preview, R.id.text_email_subject));
		// The preview's date text must appear inside the dialog's custom-time label.
		assertTrue(text(dialog, R.id.text_send_email_custom_time).contains(text(preview, R.id.text_email_date)));
		ShadowWebView.LoadData loaded = shadowOf((WebView) preview.findViewById(R.id.webview_preview)).getLastLoadData();
		// The body is loaded as base64 data, so it is decoded as UTF-8 before its start and end
		// are checked.
		assertEquals("base64", loaded.encoding);
		String body = new String(Base64.decode(loaded.data, Base64.DEFAULT), StandardCharsets.UTF_8);
		assertTrue(body, body.startsWith("<p>Hi " + candidate + ",</p>") && body.endsWith(", Acme Robotics</p>"));

		// Cancelling the preview returns to the reject dialog, which is still open.
		review.getFullScreenDialogFragment().onCancel(null);
		Host.idleFor(500);
		tap(dialog.findViewById(R.id.button_reject_and_email));
		JsonNode rejection = awaitRejection(review, rejected);
		// With no template chosen, template 11 is sent, along with custom as send_at.
		assertEquals("11,custom", fields(rejection, "email_template_id,send_at"));
		// Only the date part is compared, formatted as yyyy-MM-dd in the US locale, because the
		// time was left at the picker's preset.
		assertTrue(rejection.toString(), rejection.get("custom_send_at").asText()
				.startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime())));
	}

	/** A reject the server refuses (the application was rejected meanwhile, from another screen) shows its message in the banner. */
	@Test
	public void refusedRejectShowsTheBanner() throws Exception {
		ReviewApplicationsActivity review = openReview();
		long application = ReviewScreen.shown(review).getId();
		View dialog = openReject(review);
		// Rejects the same application directly through the API, so the dialog's own request later
		// finds it already rejected.
		new ApplicationsReviewApi().rejectApplication(application, new RejectionRequest.Builder().dontSendEmail().setRejectionReasonId(21).build());
		// The first rejection must be stored before the dialog sends its own request.
		assertTrue(Host.idleUntil(() -> server.state().rejection(application) != null, 10000));

		tap(dialog.findViewById(R.id.button_reject_and_dont_email));

		assertTrue(Host.idleUntil(() -> dialog.findViewById(R.id.banner_error).isShown(), 10000));
		assertEquals("The application is rejected.", text(dialog, R.id.text_banner_error));
		// After a refusal the reject dialog stays open and the same application is still shown.
		assertTrue(review.getFullScreenDialogFragment() instanceof RejectFullScreenDialogFragment);
		assertEquals(application, ReviewScreen.shown(review).getId());
	}

	/** An organization without rejection templates: preview and reject with email get the server's refusal; reject without email goes through. */
	@Test
	public void withoutRejectionTemplates() throws Exception {
		ObjectMapper json = new ObjectMapper();
		// Reads the usual seed data and replaces the config's email_templates with an empty array
		// before starting a second server.
		ObjectNode seed = (ObjectNode) json.readTree(new File("stubs/server/data.json"));
		((ObjectNode) seed.get("config")).putArray("email_templates");
		StandInServer usual = server;
		// Swaps the base class's server field, so helpers such as awaitRejection read this
		// server's state; the finally block puts the usual one back and stops this one.
		server = startWith(seed);
		try {
			// Points the app at the new server before the review screen opens.
			app.getPreferences().setAuthUrl(server.url());
			ReviewApplicationsActivity review = openReview();
			long rejected = ReviewScreen.shown(review).getId();
			View dialog = openReject(review);

			tap(dialog.findViewById(R.id.button_preview_email));
			assertTrue(Host.idleUntil(() -> review.getFullScreenDialogFragment() instanceof EmailPreviewFullScreenDialogFragment
					&& review.getFullScreenDialogFragment().getView().findViewById(R.id.full_screen_error_view).isShown(), 10000));
			review.getFullScreenDialogFragment().onCancel(null);
			Host.idleFor(500);
			tap(dialog.findViewById(R.id.button_reject_and_email));
			assertTrue(Host.idleUntil(() -> dialog.findViewById(R.id.banner_error).isShown(), 10000));
			assertEquals("Choose a rejection email template.", text(dialog, R.id.text_banner_error));

			tap(dialog.findViewById(R.id.button_reject_and_dont_email));
			// Only send_email is compared, and it must be false.
			assertEquals("false", fields(awaitRejection(review, rejected), "send_email"));
		} finally {
			server.stop();
			server = usual;
		}
	}

	/** Turned while a reject is on its way: no crash once it is in, and the dialog now shown sends again (the server refuses it). */
	@Test
	public void afterARotationDuringARejectTheDialogSendsAgain() throws Exception {
		signIn("pat@acme.example");
		// Built through a controller, so the activity can be recreated while a request is pending.
		ActivityController<ReviewApplicationsActivity> controller = ReviewScreen.build(server, 1, "Senior Android Engineer", 11);
		long rejected = ReviewScreen.shown(controller.get()).getId();
		View dialog = openReject(controller.get());
		// Holding the server's state lock keeps the reject unanswered across both the tap and the
		// recreate, so the answer arrives after the first instance is gone.
		synchronized (server.state()) {
			// The stand-in answers nothing while this holds its state.
			tap(dialog.findViewById(R.id.button_reject_and_dont_email));
			controller.recreate();
		}
		// Once the lock is released, the server stores the first rejection.
		assertTrue(Host.idleUntil(() -> server.state().rejection(rejected) != null, 10000));
		// The 200 ms idle lets the late answer reach the app before the new dialog is used.
		Host.idleFor(200);

		// The dialog shown now belongs to the recreated activity.
		View shown = controller.get().getFullScreenDialogFragment().getView();
		tap(shown.findViewById(R.id.button_reject_and_dont_email));
		// This second send reaches a server that already holds the rejection, so the banner shows
		// its refusal.
		assertTrue(Host.idleUntil(() -> shown.findViewById(R.id.banner_error).isShown(), 10000));
		assertEquals("The application is rejected.", text(shown, R.id.text_banner_error));
	}

	private ReviewApplicationsActivity openReview() throws Exception {
		signIn("pat@acme.example");
		return ReviewScreen.open(server, 1, "Senior Android Engineer", 11);
	}

	/** Taps Reject once the organization config is in, and returns the reject dialog's view. */
	private static View openReject(ReviewApplicationsActivity review) {
		View reject = ReviewScreen.onPage(review, R.id.button_reject);
		// Reject stays hidden until the organization config has loaded, and the wait allows 10000
		// ms for that.
		assertTrue(Host.idleUntil(() -> reject.getVisibility() == View.VISIBLE, 10000));
		tap(reject);
		assertTrue(Host.idleUntil(() -> review.getFullScreenDialogFragment() instanceof RejectFullScreenDialogFragment, 10000));
		return review.getFullScreenDialogFragment().getView();
	}

	/** Waits until the server has the rejection and the screen has moved on from the application, with the count one down. */
	private JsonNode awaitRejection(ReviewApplicationsActivity review, long application) {
		assertTrue(Host.idleUntil(() -> server.state().rejection(application) != null, 10000));
		// The screen has moved on when a different application is shown and no full-screen dialog
		// is open.
		assertTrue(Host.idleUntil(() -> ReviewScreen.shown(review).getId() != application
				&& review.getFullScreenDialogFragment() == null, 10000));
		ReviewScreen.settle(review);
		assertEquals("rejected", server.state().statusOf(application));
		// The subtitle must match the server's remaining review count for 11, the id the review
		// was opened with, after the reject.
		assertEquals(server.state().reviewCount(11) + " remaining", review.getSupportActionBar().getSubtitle().toString());
		return server.state().rejection(application);
	}

	private static String fields(JsonNode node, String names) {
		// path() yields a missing node rather than null, so absent keys give the empty default and
		// the result has one slot per name; for example, "a,b" on {"a":1} gives "1,".
		return Arrays.stream(names.split(",")).map(name -> node.path(name).asText("")).collect(Collectors.joining(","));
	}

	private static void choose(View dialog, int spinner, String item) {
		MaterialSpinner view = dialog.findViewById(spinner);
		// On a missing item, the failure message lists the spinner's whole item list.
		assertTrue(item + " in " + view.getItems(), view.getItems().contains(item));
		view.setSelectedIndex(view.getItems().indexOf(item));
	}

	private static Button timeButton(View dialog, String label) {
		ViewGroup times = dialog.findViewById(R.id.radiobuttongroup_send_email_time);
		// Returns the first child whose text equals the label exactly; the label must belong to
		// one of the group's buttons.
		for (int i = 0; ; i++) {
			if (((Button) times.getChildAt(i)).getText().toString().equals(label)) {
				return (Button) times.getChildAt(i);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends DialogFragment> T picker(ReviewApplicationsActivity review, String tag) {
		// The 100 ms idle lets the picker fragment be added before it is looked up by tag.
		Host.idleFor(100);
		return (T) review.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static void pressOk(DialogFragment picker) {
		// The OK button's id comes from the picker library's own resources.
		tap(picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
	}

	/** The send-time buttons show in the scrolling form, and the time picked is back after the process was killed. */
	@Test
	public void sendTimeButtonsShowAndTheirChoiceOutlivesTheProcess() throws Exception {
		View dialog = openReject(openReview());
		RadioButtonListView times = dialog.findViewById(R.id.radiobuttongroup_send_email_time);
		// A positive height shows the buttons were laid out inside the scrolling form, not
		// collapsed.
		assertTrue(times.getChildAt(0).getHeight() > 0);
		tap(timeButton(dialog, "In 2 Days"));

		SparseArray<Parcelable> state = new SparseArray<>();
		// The view state goes through a real Parcel write and read, as state saved before a
		// process is killed would.
		times.saveHierarchyState(state);
		Bundle saved = new Bundle();
		saved.putSparseParcelableArray("views", state);
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
		// The class loader lets the view's own saved-state class be read back from the bundle.
		restored.setClassLoader(RadioButtonListView.class.getClassLoader());
		// Clearing the selection first means the restored index can only have come from the saved
		// state.
		times.clearSelection();
		times.restoreHierarchyState(restored.getSparseParcelableArray("views"));
		assertEquals(2, times.getSelectedIndex());
	}
}
