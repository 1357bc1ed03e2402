/*
 * Walks the job, stage and candidate lists against a server whose seed reviews one more stage, so
 * some jobs have a single stage to review and others several. Tests open screens through the
 * dispatcher with a link and wait on PaginatedAdapter's data count for pages of 30. They read rows
 * back as their texts and tap rows to check the intent each starts and its extras. Server-side
 * changes, such as another reviewer skipping applications, go over HTTP with the signed-in token.
 * A screen is then told that a review has finished through receiveResult. A few tests call parsing
 * or binding code directly instead of going through a screen.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.parceler.Parcels;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.models.jobs.InterviewStage;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.ui.Feature;
import io.greenhouse.recruiting.ui.MainDispatcherActivity;
import io.greenhouse.recruiting.ui.adapters.PaginatedAdapter;
import io.greenhouse.recruiting.ui.appreview.applications.ReviewApplicationsActivity;
import io.greenhouse.recruiting.ui.candidates.CandidateListActivity;
import io.greenhouse.recruiting.ui.stages.StagesListActivity;
import io.greenhouse.recruiting.ui.web.WebViewActivity;
import standin.StandInServer;

/** Job, stage and candidate lists, against the stand-in. */
public class JobListsTest extends StandInTest {

	/** The stand-in with "Phone Screen" reviewed too, so that jobs have one or several stages to review. */
	@BeforeClass
	public static void startServer() throws IOException {
		// Reads the shared seed and appends the stage name to review_stages before this class's
		// server starts.
		ObjectMapper json = new ObjectMapper();
		ObjectNode seed = (ObjectNode) json.readTree(new File("stubs/server/data.json"));
		((ArrayNode) seed.get("review_stages")).add("Phone Screen");
		server = startWith(seed);
	}

	@Test
	public void allJobsShowTheServersJobsFilterBySearchAndOpenStages() throws Exception {
		Activity jobs = open("greenhouse://alljobs");
		// The first page holds 30 jobs; a row's texts are name, locations, role and application
		// count.
		RecyclerView list = awaitRows(jobs, R.id.list_jobs, 30);
		// More than two locations show as two names plus a count of the rest.
		assertEquals(List.of("Senior Android Engineer", "Berlin, New York and 1 others", "Recruiter", "45"), row(list, 0));
		assertEquals(List.of("Product Designer", "Lisbon", "Hiring Manager", "4"), row(list, 1));

		search(jobs, "android");
		awaitRows(jobs, R.id.list_jobs, 1);
		assertEquals("Senior Android Engineer", row(list, 0).get(0));

		tap(list, 0);
		// nextStartedActivity only reads the started intent without launching it, so only the
		// intent's extras are checked.
		Intent stages = Host.nextStartedActivity();
		assertEquals(StagesListActivity.class.getName(), stages.getComponent().getClassName());
		assertEquals(1L, stages.getLongExtra("key_job_id", -1));
		List<InterviewStage> handed = Parcels.unwrap(stages.getParcelableExtra("key_stages"));
		// The job's five stages travel in the intent, wrapped by Parceler.
		assertEquals(5, handed.size());
	}

	@Test
	public void allJobsPagePastTheFirstPage() throws Exception {
		Activity jobs = open("greenhouse://alljobs");
		RecyclerView list = awaitRows(jobs, R.id.list_jobs, 30);
		// the list opens at its first job, not where page 1's footer was
		assertEquals("Senior Android Engineer", Host.texts(jobs).get(0));

		// A fling toward the end makes the list ask for page 2, which brings the total to 36.
		fling(list);
		awaitRows(jobs, R.id.list_jobs, 36);
		// the first job of page 2 takes the footer's place; page 2 is short, so the footer goes
		list.scrollToPosition(30);
		Host.idleFor(200);
		// Position 30 holds page 2's first job.
		assertEquals("Senior QA Engineer - Lisbon", row(list, 30).get(0));
		// 36 items and no footer, because page 2 held fewer than 30.
		assertEquals(36, list.getAdapter().getItemCount());
	}

	@Test
	public void aSearchWithNoMatchShowsNoResults() throws Exception {
		Activity jobs = open("greenhouse://alljobs");
		RecyclerView list = awaitRows(jobs, R.id.list_jobs, 30);
		View noResults = jobs.findViewById(R.id.container_no_results);

		search(jobs, "zebra");
		assertTrue(Host.idleUntil(() -> noResults.getVisibility() == View.VISIBLE, 10000));
		// The list is gone, not just empty, while the no-results view shows.
		assertEquals(View.GONE, list.getVisibility());
		// The first text on screen is the no-results message.
		assertTrue(Host.texts(jobs).toString(), Host.texts(jobs).get(0).startsWith("No results"));
	}

	@Test
	public void jobsToReviewOpenReviewOrStagesAndDropAReviewedJob() throws Exception {
		Activity jobs = open("greenhouse://application_review/jobs");
		RecyclerView list = awaitRows(jobs, R.id.list_jobs, 30);
		// Here the count is of applications to review, 42, not the 45 shown under all jobs.
		assertEquals(List.of("Senior Android Engineer", "Berlin, New York and 1 others", "Recruiter", "42"), row(list, 0));

		// job 2 has two stages to review: its stages
		tap(list, rowOf(list, "Product Designer"));
		Intent stages = Host.nextStartedActivity();
		assertEquals(StagesListActivity.class.getName(), stages.getComponent().getClassName());
		// The stages screen is told which feature it serves.
		assertEquals(Feature.APPLICATION_REVIEW, stages.getSerializableExtra("key_feature"));

		// job 3 has one: straight to its review; once all four are reviewed, coming back drops it
		tap(list, rowOf(list, "Site Reliability Engineer"));
		Intent review = Host.nextStartedActivity();
		assertEquals(ReviewApplicationsActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(31L, review.getLongExtra("key_stage_id", -1));
		assertEquals(4, review.getIntExtra("key_total_applications_count", -1));
		// Skipping all four of stage 31's applications on the server leaves nothing in job 3 to
		// review.
		for (long id : new long[] {5006, 6045, 6046, 6047}) {
			skip(id);
		}
		// getDataItemCount counts jobs without the footer row.
		int before = ((PaginatedAdapter<?>) list.getAdapter()).getDataItemCount();
		// Delivers the review screen's result as if it had finished; the list reloads and must
		// drop job 3.
		shadowOf(jobs).receiveResult(review, Activity.RESULT_OK, new Intent().putExtra("key_job_id", 3L));
		assertTrue(Host.idleUntil(() -> ((PaginatedAdapter<?>) list.getAdapter()).getDataItemCount() == before - 1, 10000));
		// rowOf finds no loaded row with that name.
		assertEquals(-1, rowOf(list, "Site Reliability Engineer"));
	}

	@Test
	public void allStagesOfAJobOpenTheirCandidates() throws Exception {
		Activity stages = openStagesOfFirstJob();
		RecyclerView stageList = stages.findViewById(R.id.list_stages);
		assertEquals(5, stageList.getAdapter().getItemCount());
		Host.idleFor(200);
		// Row 1 is the stage added to the seed, with 4 applications.
		assertEquals(List.of("Phone Screen", "4"), row(stageList, 1));

		tap(stageList, 1);
		Intent candidates = Host.nextStartedActivity();
		assertEquals(CandidateListActivity.class.getName(), candidates.getComponent().getClassName());
		assertEquals(1L, candidates.getLongExtra("key_job_id", -1));
		assertEquals(12L, candidates.getLongExtra("key_stage_id", -1));
	}

	@Test
	public void reviewStagesOpenReviewAndShowAllReviewedWhenNoneAreLeft() throws Exception {
		Activity jobs = open("greenhouse://application_review/jobs");
		RecyclerView list = awaitRows(jobs, R.id.list_jobs, 30);
		tap(list, rowOf(list, "Junior Data Analyst - Berlin"));
		// Unlike nextStartedActivity, follow launches the stages screen so its list can be read.
		Activity stages = Host.follow(jobs);
		RecyclerView stageList = stages.findViewById(R.id.list_stages);
		Host.idleFor(200);
		assertEquals(List.of("Application Review", "1"), row(stageList, 0));
		assertEquals(List.of("Phone Screen", "1"), row(stageList, 1));

		tap(stageList, 1);
		Intent review = Host.nextStartedActivity();
		assertEquals(ReviewApplicationsActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(10L, review.getLongExtra("key_job_id", -1));
		assertEquals(102L, review.getLongExtra("key_stage_id", -1));
		// Skipping both of stage 102's applications leaves that job nothing to review once the
		// stages reload.
		skip(6049);
		skip(6050);
		shadowOf(stages).receiveResult(review, Activity.RESULT_OK, new Intent().putExtra("key_job_id", 10L));
		View allReviewed = stages.findViewById(R.id.container_no_apps_for_stage);
		assertTrue(Host.idleUntil(() -> allReviewed.getVisibility() == View.VISIBLE, 10000));
		assertTrue(Host.texts(stages).contains("All applications for this job have been reviewed."));
	}

	@Test
	public void candidatesArePagedSearchedAndOpenTheirProfile() throws Exception {
		Activity stages = openStagesOfFirstJob();
		RecyclerView stageList = stages.findViewById(R.id.list_stages);
		Host.idleFor(200);
		tap(stageList, 0);
		Activity candidates = Host.follow(stages);
		RecyclerView people = awaitRows(candidates, R.id.list_candidates, 30);
		assertEquals("Ada Lovelace", row(people, 0).get(0));
		ImageView photo = people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.candidate_photo);
		assertTrue(Host.idleUntil(() -> photo.getDrawable() != null, 10000));
		// The pattern accepts either the 1st or the 2nd of April.
		assertTrue(row(people, 0).get(1), row(people, 0).get(1).matches("Applied on Apr [12], 2024"));
		fling(people);
		// The fling loads page 2, for 38 candidates in all.
		awaitRows(candidates, R.id.list_candidates, 38);

		search(candidates, "lovelace");
		awaitRows(candidates, R.id.list_candidates, 1);
		tap(people, 0);
		// Read from the candidate screen's own shadow, since the profile is started from that
		// activity.
		Intent profile = shadowOf(candidates).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("https://app.greenhouse.io/people/1001", profile.getStringExtra("key_webview_url"));
	}

	@Test
	public void aFailedFirstPageShowsTheErrorViewAndRetryLoadsIt() throws Exception {
		signIn("pat@acme.example");
		// Points the API at a loopback port the server does not use, so the first page request
		// fails.
		app.getPreferences().setApiUrl("http://127.0.0.1:1");
		Activity jobs = Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("greenhouse://alljobs")).setClass(app, MainDispatcherActivity.class));
		View error = jobs.findViewById(R.id.full_screen_error_view);
		// 15 s rather than 10 s, to give the failed request time to surface as the error view.
		assertTrue(Host.idleUntil(() -> error.getVisibility() == View.VISIBLE, 15000));
		assertTrue(Host.texts(jobs).toString(), Host.texts(jobs).contains("Retry"));

		// Pointing back at the server before tapping Retry lets the reload succeed.
		app.getPreferences().setApiUrl(server.url());
		jobs.findViewById(R.id.button_retry).performClick();
		RecyclerView list = awaitRows(jobs, R.id.list_jobs, 30);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals("Senior Android Engineer", row(list, 0).get(0));
	}

	// ---------------------------------------------------------------- helpers

	/** Opens all jobs and taps the first; returns its stages screen once the stages are in. */
	private Activity openStagesOfFirstJob() throws Exception {
		Activity jobs = open("greenhouse://alljobs");
		tap(awaitRows(jobs, R.id.list_jobs, 30), 0);
		Activity stages = Host.follow(jobs);
		RecyclerView stageList = stages.findViewById(R.id.list_stages);
		// The list gets its adapter once the stages have been handed in.
		assertTrue(Host.idleUntil(() -> stageList.getAdapter() != null, 10000));
		return stages;
	}

	/** Signs pat in and opens the link as the system does: through the dispatcher. */
	private Activity open(String link) throws Exception {
		signIn("pat@acme.example");
		// setClass sends the VIEW intent straight to the dispatcher, and launch follows the
		// screens it starts.
		return Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, MainDispatcherActivity.class));
	}

	/** Waits until the paged list shows this many items and lays them out. */
	private static RecyclerView awaitRows(Activity activity, int listId, int count) {
		RecyclerView list = activity.findViewById(listId);
		// Needs the exact count, so a page that loads too many or too few rows makes the wait fail
		// after 15 s.
		assertTrue("rows: " + count, Host.idleUntil(() -> list.getAdapter() != null
				&& ((PaginatedAdapter<?>) list.getAdapter()).getDataItemCount() == count, 15000));
		// The extra 200 ms lets the new rows lay out before callers read them.
		Host.idleFor(200);
		return list;
	}

	/** The texts a row shows. */
	private static List<String> row(RecyclerView list, int position) {
		// Keeps the non-empty TextView texts of the row in layout order; the row must be laid out,
		// or the holder lookup returns null and this throws.
		List<String> texts = new ArrayList<>();
		collect(list.findViewHolderForAdapterPosition(position).itemView, v -> v instanceof TextView, v -> {
			String text = ((TextView) v).getText().toString();
			if (!text.isEmpty()) {
				texts.add(text);
			}
		});
		return texts;
	}

	/** The position of the job with this name among the first page's rows, or -1. */
	private static int rowOf(RecyclerView list, String name) {
		// Goes through every loaded data item, scrolling each position into view so its holder
		// exists before its first text is compared.
		for (int i = 0; i < ((PaginatedAdapter<?>) list.getAdapter()).getDataItemCount(); i++) {
			list.scrollToPosition(i);
			Host.idleFor(20);
			if (row(list, i).get(0).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private static void tap(RecyclerView list, int position) {
		// Scrolls first so the row has a holder, then waits 200 ms for layout before clicking it.
		list.scrollToPosition(position);
		Host.idleFor(200);
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	/** A swipe up the list: a fling, then the frames that run it. */
	private static void fling(RecyclerView list) {
		// Flings downward at 20000 px/s, then advances the main looper's clock 30 times by 100 ms
		// so the fling's frames run out.
		list.fling(0, 20000);
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Taps the toolbar's search action and submits the query in its search box. */
	private static void search(Activity activity, String query) {
		List<View> found = new ArrayList<>();
		View decor = activity.getWindow().getDecorView();
		// The first click expands the search action; the SearchView it shows is then found and the
		// query submitted.
		collect(decor, v -> v.getId() == R.id.action_search, found::add);
		found.get(0).performClick();
		Host.idleFor(200);
		found.clear();
		collect(decor, v -> v instanceof SearchView, found::add);
		((SearchView) found.get(0)).setQuery(query, true);
	}

	/**
	 * Walks the tree calling out on each match. A view whose own visibility is not VISIBLE is
	 * skipped together with its children. A match still has its children searched.
	 */
	private static void collect(View view, Predicate<View> match, java.util.function.Consumer<View> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (match.test(view)) {
			out.accept(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), match, out);
			}
		}
	}

	/** Another reviewer skips the application on the server. */
	private void skip(long applicationId) throws IOException {
		// PUTs a skip for the application with the signed-in user's token, as another client
		// would; it must answer 200.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/application_review/" + applicationId + "/skip").openConnection();
		c.setRequestMethod("PUT");
		c.setRequestProperty("Authorization", "Token " + app.getUserService().getAuthToken());
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void anExplicitNullReviewCountLeavesTheApplicationCounts() throws Exception {
		// Parses a jobs response directly, with null review counts on the job and its stage.
		NetworkRequestDeferred jobs = new NetworkRequestDeferred(Job[].class);
		jobs.autoUnwrapRootJsonElement("jobs");
		jobs.onResponse(new JSONObject("{\"jobs\":[{\"id\":1,\"name\":\"Senior Android Engineer\",\"application_total\":45,\"app_review_total\":null,"
				+ "\"stages\":[{\"id\":12,\"name\":\"Phone Screen\",\"application_count\":4,\"app_review_count\":null}]}]}"));
		Job job = (Job) ((List<?>) jobs.value()).get(0);
		// With the review counts null, the counts read back are the application totals, 45 and 4.
		assertEquals(45, job.getApplicationCount());
		assertEquals(4, job.getStages().get(0).getApplicationsCount());
	}

	@Test
	public void aCandidatesProfileLinkKeepsItsDigitsUnderAPersianLocale() throws Exception {
		Locale before = Locale.getDefault();
		// Sets the default locale to Persian for this test; finally restores the old one so later
		// tests keep theirs.
		Locale.setDefault(new Locale("fa"));
		try {
			Activity stages = openStagesOfFirstJob();
			tap(stages.findViewById(R.id.list_stages), 0);
			Activity candidates = Host.follow(stages);
			tap(awaitRows(candidates, R.id.list_candidates, 30), 0);
			Intent profile = shadowOf(candidates).getNextStartedActivity();
			// The id 1001 must appear with ASCII digits in the link under this locale.
			assertEquals("https://app.greenhouse.io/people/1001", profile.getStringExtra("key_webview_url"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void theRowAfterAFullPageIsTheFooterNotAnEmptyJob() throws Exception {
		RecyclerView list = awaitRows(open("greenhouse://alljobs"), R.id.list_jobs, 30);
		// page 1 is full, so paging goes on: the row after it is the footer, spinner or not
		list.scrollToPosition(30);
		Host.idleFor(200);
		// The row after the 30 data items is a ProgressViewHolder, not a job bound from an empty
		// slot.
		assertTrue(list.findViewHolderForAdapterPosition(30) instanceof PaginatedAdapter.ProgressViewHolder);
	}

	@Test
	public void aStageRowReboundToAStageWithNoApplicationsOpensNothing() throws Exception {
		Activity stages = openStagesOfFirstJob();
		RecyclerView stageList = stages.findViewById(R.id.list_stages);
		Host.idleFor(200);
		// as a scroll recycles it: the row of "Application Review" (36) bound to "Technical Interview" (0)
		RecyclerView.ViewHolder holder = stageList.findViewHolderForAdapterPosition(0);
		// Binds the first row's holder to position 2, as recycling would; its count then reads 0.
		stageList.getAdapter().bindViewHolder(holder, 2);
		assertEquals("0", ((TextView) holder.itemView.findViewById(R.id.count_indicator)).getText().toString());
		holder.itemView.performClick();
		// Tapping a row whose stage has no applications starts no activity.
		assertNull(Host.nextStartedActivity());
	}
}
