package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import io.greenhouse.recruiting.ui.appreview.applications.ReviewApplicationsActivity;
import io.greenhouse.recruiting.ui.appreview.applications.reject.EmailPreviewFullScreenDialogFragment;
import io.greenhouse.recruiting.ui.appreview.applications.reject.RejectFullScreenDialogFragment;
import io.greenhouse.recruiting.ui.customviews.form.RadioButtonListView;

public class RejectTest extends StandInTest {

	/** Reject and email at a preset time; the template, reason and time chosen are the next reject's defaults. */
	@Test
	public void rejectWithEmailThenTheChoicesAreTheDefaults() throws Exception {
		ReviewApplicationsActivity review = openReview();
		long rejected = ReviewScreen.shown(review).getId();
		View dialog = openReject(review);
		choose(dialog, R.id.spinner_rejection_reasons, "Hired another candidate");
		addNote(dialog, "Went with an internal move.");
		choose(dialog, R.id.spinner_rejection_templates, "Rejection after interview");
		choose(dialog, R.id.spinner_email_from, "pat@acme.example");
		MaterialSpinner to = dialog.findViewById(R.id.spinner_email_to);
		to.setSelectedIndex(to.getItems().size() - 1);
		String address = to.getText().toString();
		ReviewScreen.tap(timeButton(dialog, "In 2 Days"));

		ReviewScreen.tap(dialog.findViewById(R.id.button_reject_and_email));

		JsonNode rejection = awaitRejection(review, rejected);
		assertEquals(22, rejection.get("reason_id").asLong());
		assertEquals("Went with an internal move.", rejection.get("note").asText());
		assertTrue(rejection.get("send_email").asBoolean());
		assertEquals(12, rejection.get("email_template_id").asLong());
		assertEquals("pat@acme.example", rejection.get("from").asText());
		assertEquals(address, rejection.get("to").asText());
		assertEquals("two_days", rejection.get("send_at").asText());

		dialog = openReject(review);
		assertEquals("Hired another candidate", text(dialog, R.id.spinner_rejection_reasons));
		assertEquals("Rejection after interview", text(dialog, R.id.spinner_rejection_templates));
		assertEquals(2, ((RadioButtonListView) dialog.findViewById(R.id.radiobuttongroup_send_email_time)).getSelectedIndex());
	}

	/** Reject without email: the reason and nothing about an email is sent. */
	@Test
	public void rejectWithoutEmail() throws Exception {
		ReviewApplicationsActivity review = openReview();
		long rejected = ReviewScreen.shown(review).getId();
		View dialog = openReject(review);
		choose(dialog, R.id.spinner_rejection_reasons, "Withdrew application");

		ReviewScreen.tap(dialog.findViewById(R.id.button_reject_and_dont_email));

		JsonNode rejection = awaitRejection(review, rejected);
		assertEquals(23, rejection.get("reason_id").asLong());
		assertFalse(rejection.get("send_email").asBoolean());
		assertFalse(rejection.has("email_template_id"));
	}

	/** Preview of the email at a picked date and time; then sent at that time. */
	@Test
	public void previewTheEmailAtAPickedTimeThenSendIt() throws Exception {
		ReviewApplicationsActivity review = openReview();
		long rejected = ReviewScreen.shown(review).getId();
		String candidate = ReviewScreen.shown(review).getCandidate().getFirstName();
		View dialog = openReject(review);
		choose(dialog, R.id.spinner_email_from, "recruiting@acme.example");
		String to = text(dialog, R.id.spinner_email_to);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		ReviewScreen.tap(timeButton(dialog, "Custom"));
		Host.idleFor(100);
		com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePicker = picker(review, "tag_datepickerdialog");
		datePicker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		pressOk(datePicker);
		pressOk(picker(review, "tag_timepickerdialog"));
		String shownTime = text(dialog, R.id.text_send_email_custom_time);

		ReviewScreen.tap(dialog.findViewById(R.id.button_preview_email));
		assertTrue(Host.idleUntil(() -> review.getFullScreenDialogFragment() instanceof EmailPreviewFullScreenDialogFragment
				&& review.getFullScreenDialogFragment().getView().findViewById(R.id.container_main_content).getVisibility() == View.VISIBLE, 10000));
		View preview = review.getFullScreenDialogFragment().getView();
		assertEquals("recruiting@acme.example", text(preview, R.id.text_email_from));
		assertEquals(to, text(preview, R.id.text_email_to));
		assertEquals("Your application for Senior Android Engineer at Acme Robotics", text(preview, R.id.text_email_subject));
		assertTrue(shownTime, shownTime.contains(text(preview, R.id.text_email_date)));
		String body = shadowOf((WebView) preview.findViewById(R.id.webview_preview)).getLastLoadData().data;
		assertTrue(body, body.startsWith("<p>Hi " + candidate + ",</p>"));

		review.getFullScreenDialogFragment().onCancel(null);
		Host.idleFor(500);
		ReviewScreen.tap(dialog.findViewById(R.id.button_reject_and_email));
		JsonNode rejection = awaitRejection(review, rejected);
		assertEquals(11, rejection.get("email_template_id").asLong());
		assertEquals("custom", rejection.get("send_at").asText());
		assertTrue(rejection.toString(), rejection.get("custom_send_at").asText()
				.startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime())));
	}

	/** A reject the server refuses (another recruiter rejected the application meanwhile) shows its message in the banner. */
	@Test
	public void refusedRejectShowsTheBanner() throws Exception {
		ReviewApplicationsActivity review = openReview();
		long application = ReviewScreen.shown(review).getId();
		View dialog = openReject(review);
		rejectElsewhere(application);

		ReviewScreen.tap(dialog.findViewById(R.id.button_reject_and_dont_email));

		assertTrue(Host.idleUntil(() -> dialog.findViewById(R.id.banner_error).getVisibility() == View.VISIBLE, 10000));
		assertEquals("The application is rejected.", text(dialog, R.id.text_banner_error));
		assertTrue(review.getFullScreenDialogFragment() instanceof RejectFullScreenDialogFragment);
		assertEquals(application, ReviewScreen.shown(review).getId());
	}

	private ReviewApplicationsActivity openReview() throws Exception {
		signIn("pat@acme.example");
		return ReviewScreen.open(server, 1, "Senior Android Engineer", 11);
	}

	/** Taps Reject once the organization config is in, and returns the reject dialog's view. */
	private static View openReject(ReviewApplicationsActivity review) {
		View reject = ReviewScreen.onPage(review, R.id.button_reject);
		assertTrue(Host.idleUntil(() -> reject.getVisibility() == View.VISIBLE, 10000));
		ReviewScreen.tap(reject);
		assertTrue(Host.idleUntil(() -> review.getFullScreenDialogFragment() instanceof RejectFullScreenDialogFragment, 10000));
		return review.getFullScreenDialogFragment().getView();
	}

	/** Waits until the server has the rejection and the screen has moved on from the application. */
	private JsonNode awaitRejection(ReviewApplicationsActivity review, long application) {
		assertTrue(Host.idleUntil(() -> server.state().rejection(application) != null, 10000));
		assertTrue(Host.idleUntil(() -> ReviewScreen.shown(review).getId() != application
				&& review.getFullScreenDialogFragment() == null, 10000));
		ReviewScreen.settle(review);
		assertEquals("rejected", server.state().statusOf(application));
		return server.state().rejection(application);
	}

	private static void choose(View dialog, int spinner, String item) {
		MaterialSpinner view = dialog.findViewById(spinner);
		assertTrue(item + " in " + view.getItems(), view.getItems().contains(item));
		view.setSelectedIndex(view.getItems().indexOf(item));
	}

	private static void addNote(View dialog, String note) {
		ReviewScreen.tap(dialog.findViewById(R.id.button_add_note));
		Dialog noteDialog = ShadowDialog.getLatestDialog();
		((EditText) noteDialog.findViewById(R.id.text_note)).setText(note);
		ReviewScreen.tap(noteDialog.findViewById(R.id.button_save));
	}

	private static Button timeButton(View dialog, String label) {
		ViewGroup times = dialog.findViewById(R.id.radiobuttongroup_send_email_time);
		for (int i = 0; i < times.getChildCount(); i++) {
			if (((Button) times.getChildAt(i)).getText().toString().equals(label)) {
				return (Button) times.getChildAt(i);
			}
		}
		throw new AssertionError("no send time " + label);
	}

	@SuppressWarnings("unchecked")
	private static <T extends DialogFragment> T picker(ReviewApplicationsActivity review, String tag) {
		Host.idleFor(100);
		T picker = (T) review.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, picker);
		return picker;
	}

	private static void pressOk(DialogFragment picker) {
		ReviewScreen.tap(picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Another recruiter rejects the application through the server meanwhile. */
	private void rejectElsewhere(long application) throws Exception {
		String token = server.state().signIn("riley@acme.example").get("auth_token").asText();
		HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/application_review/" + application + "/reject").openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.setRequestProperty("Authorization", "Token " + token);
		try (OutputStream out = post.getOutputStream()) {
			out.write("{\"reason_id\":21,\"send_email\":false}".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, post.getResponseCode());
	}
}
