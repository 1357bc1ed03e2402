package io.greenhouse.recruiting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.greenhouse.recruiting.models.jobs.Application;
import io.greenhouse.recruiting.models.jobs.ReviewableApplications;
import io.greenhouse.recruiting.ui.appreview.applications.ApplicationDetailFragment;
import io.greenhouse.recruiting.ui.appreview.applications.ApplicationsLoader;
import io.greenhouse.recruiting.ui.appreview.applications.ReviewApplicationsActivity;
import standin.StandInServer;

/** The review screen as the jobs-to-review list opens it, the page on screen, and taps on it. */
final class ReviewScreen {
	private ReviewScreen() {
	}

	/** Starts the review of a stage with the extras the list gives it and waits for the first page. */
	static ReviewApplicationsActivity open(StandInServer server, long jobId, String jobName, long stageId) {
		ReviewApplicationsActivity review = (ReviewApplicationsActivity) Host.launch(intent(server, jobId, jobName, stageId));
		Host.idleUntil(() -> page(review) != null, 10000);
		return review;
	}

	/** As open, with the controller, so that a test can recreate the screen as a rotation does. */
	static ActivityController<ReviewApplicationsActivity> build(StandInServer server, long jobId, String jobName, long stageId) {
		ActivityController<ReviewApplicationsActivity> controller =
				Robolectric.buildActivity(ReviewApplicationsActivity.class, intent(server, jobId, jobName, stageId)).setup();
		Host.idleUntil(() -> page(controller.get()) != null, 10000);
		return controller;
	}

	private static Intent intent(StandInServer server, long jobId, String jobName, long stageId) {
		return new Intent(RuntimeEnvironment.getApplication(), ReviewApplicationsActivity.class)
				.putExtra("key_job_id", jobId).putExtra("key_job_name", jobName).putExtra("key_stage_id", stageId)
				.putExtra("key_total_applications_count", server.state().reviewCount(stageId));
	}

	/** Lets a page change run to its end: the pager's scroller moves on the clock as the window draws. */
	static void settle(Activity activity) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 40; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Taps a view and lets what it posts run (ButterKnife takes no second tap before that). */
	static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static ViewPager pager(ReviewApplicationsActivity review) {
		return review.findViewById(R.id.viewpager_applications);
	}

	/** The application on screen. */
	static Application shown(ReviewApplicationsActivity review) {
		ApplicationsLoader loader = (ApplicationsLoader) review.getSupportLoaderManager().<ReviewableApplications>getLoader(1);
		return loader.getPaginatedData().getApplications().get(pager(review).getCurrentItem());
	}

	/** The pager's fragment for the application on screen, once its view is there. */
	static ApplicationDetailFragment page(ReviewApplicationsActivity review) {
		for (Fragment f : review.getSupportFragmentManager().getFragments()) {
			if (f instanceof ApplicationDetailFragment && f.getView() != null
					&& f.getArguments().getInt("key_index") == pager(review).getCurrentItem()) {
				return (ApplicationDetailFragment) f;
			}
		}
		return null;
	}

	static View onPage(ReviewApplicationsActivity review, int id) {
		return page(review).getView().findViewById(id);
	}

	/** The texts under a view of the page on screen, scrolled into sight or not. */
	static List<String> textsOnPage(ReviewApplicationsActivity review, int id) {
		List<String> texts = new ArrayList<>();
		collect(onPage(review, id), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
