/*
 * Robolectric tests of application review against the local test server. One test goes from the
 * jobs-to-review list into a job's review and advances an application, checking both the server's
 * stage and the list's remaining count. One skips the last application of the first loaded page
 * and expects the next page to load. One checks that a job lacking the advance/reject permission
 * offers only Feedback. Each test signs in first, then waits on Host and ReviewScreen helpers
 * until the screen or the server state matches.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.greenhouse.recruiting.ReviewScreen.tap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import io.greenhouse.recruiting.models.jobs.Application;
import io.greenhouse.recruiting.ui.MainDispatcherActivity;
import io.greenhouse.recruiting.ui.appreview.applications.ReviewApplicationsActivity;
import io.greenhouse.recruiting.ui.jobs.JobsListActivity;

/**
 * server, app and signIn come from the superclass, since this class declares none of them.
 */
public class ApplicationReviewTest extends StandInTest {

	/** Review: from the jobs-to-review list into job 1's review; advance Ada; back in the list the job has one less. */
	@Test
	public void reviewFromTheJobsListAndAdvance() throws Exception {
		signIn("pat@acme.example");
		// The review link goes through MainDispatcherActivity; the cast expects it to route to the
		// jobs list.
		JobsListActivity list = (JobsListActivity) Host.launch(new Intent(Intent.ACTION_VIEW,
				Uri.parse("greenhouse://application_review/jobs")).setClass(app, MainDispatcherActivity.class));
		RecyclerView jobs = list.findViewById(R.id.list_jobs);
		// The test waits until the adapter has been set and holds more than one job before
		// touching any row.
		assertTrue(Host.idleUntil(() -> jobs.getAdapter() != null && jobs.getAdapter().getItemCount() > 1, 10000));
		// Scrolling to the top and idling lets RecyclerView lay out row 0;
		// findViewHolderForAdapterPosition returns null for a row that is not laid out.
		jobs.scrollToPosition(0);
		Host.idleFor(100);
		jobs.findViewHolderForAdapterPosition(0).itemView.performClick();
		// The started intent is kept so the review's result can be handed back to the list at the
		// end.
		Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
		ReviewApplicationsActivity review = (ReviewApplicationsActivity) Host.follow(list);
		assertTrue(Host.idleUntil(() -> ReviewScreen.page(review) != null, 10000));

		assertTrue(Host.texts(review).containsAll(List.of("Senior Android Engineer", "38 remaining", "Skip")));
		List<String> ada = List.of("Ada Lovelace", "Apr 2, 2024 via LinkedIn", "View documents",
				"Feedback", "Riley Chen", "Strong Yes", "Excellent Kotlin and Compose background.",
				"Application questions", "Why do you want to join Acme?", "I want to build robots people enjoy using.",
				"Are you authorized to work in the EU?", "Yes", "Other jobs", "Product Designer", "Reject", "Feedback", "Advance");
		// The wait's result is not asserted, so a mismatch is reported by the assertEquals below
		// with the actual texts shown.
		Host.idleUntil(() -> ReviewScreen.textsOnPage(review, R.id.layout_reviewable_application).equals(ada), 10000);
		assertEquals(ada, ReviewScreen.textsOnPage(review, R.id.layout_reviewable_application));

		tap(ReviewScreen.onPage(review, R.id.button_advance));
		// Advancing must move application 5001 to stage 12 on the server before the pager moves on
		// to 5002.
		assertTrue(Host.idleUntil(() -> server.state().stageOf(5001) == 12, 10000));
		assertTrue(Host.idleUntil(() -> ReviewScreen.shown(review).getId() == 5002, 10000));
		ReviewScreen.settle(review);
		// The message argument prints every text on screen if the name is missing.
		assertTrue(Host.texts(review).toString(), Host.texts(review).contains("Alan Turing"));
		assertTrue(ReviewScreen.textsOnPage(review, R.id.list_feedback).contains("Mixed"));

		// Back, as a device runs it (Robolectric's back press skips the activity's finish())
		review.finish();
		// The review's result code and intent are passed to the list as the framework would
		// deliver them.
		ShadowActivity shadow = shadowOf(review);
		shadowOf(list).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
		// The remaining count drops from 38 to 37 once the list reloads after the result.
		assertTrue(Host.idleUntil(() -> Host.texts(list).contains("37"), 10000));
	}

	/** Skip the last application loaded: it is skipped for this stage, the next page loads and its first one shows. */
	@Test
	public void skipTheLastLoadedApplicationLoadsTheNextPage() throws Exception {
		signIn("pat@acme.example");
		ReviewApplicationsActivity review = ReviewScreen.open(server, 1, "Senior Android Engineer", 11);
		// Item 9 is the tenth application, the last one loaded on the first page, so the first
		// item of a new page would be 10.
		ReviewScreen.pager(review).setCurrentItem(9);
		ReviewScreen.settle(review);
		Application skipped = ReviewScreen.shown(review);

		shadowOf(review).clickMenuItem(R.id.action_skip_application);

		// The skip is recorded for this application at stage 11.
		assertTrue(Host.idleUntil(() -> server.state().skipped(skipped.getId(), 11), 10000));
		// Moving to item 10 shows that the next page was loaded and appended.
		assertTrue(Host.idleUntil(() -> ReviewScreen.pager(review).getCurrentItem() == 10, 10000));
		ReviewScreen.settle(review);
		Application next = ReviewScreen.shown(review);
		// The test data numbers applications consecutively, so the next one's id is the skipped id
		// plus 1.
		assertEquals(skipped.getId() + 1, next.getId());
		assertTrue(Host.texts(review).contains(next.getCandidate().getFullName()));
		// Skipping leaves the application active and at the same stage.
		assertEquals("active", server.state().statusOf(skipped.getId()));
		assertEquals(11, server.state().stageOf(skipped.getId()));
	}

	/** Without advance_reject_email on the job (job 3) only Feedback is offered. */
	@Test
	public void advanceAndRejectNeedThePermissionOnTheJob() throws Exception {
		signIn("pat@acme.example");
		// Job 3 lacks the advance/reject permission, so both buttons must be gone while Feedback
		// stays visible.
		ReviewApplicationsActivity review = ReviewScreen.open(server, 3, "Site Reliability Engineer", 31);

		assertEquals(View.GONE, ReviewScreen.onPage(review, R.id.button_advance).getVisibility());
		assertEquals(View.GONE, ReviewScreen.onPage(review, R.id.button_reject).getVisibility());
		assertEquals(View.VISIBLE, ReviewScreen.onPage(review, R.id.button_feedback).getVisibility());
	}
}
