/*
 * Drives the main screen's search action against a server seeded so that only candidate 1001 keeps
 * a photo. Before each test, openSearch starts from a fresh search adapter, signs in, launches the
 * dispatcher and taps the search action. Each test then types into the visible SearchView and
 * waits on the main looper through Host for rows to arrive. The tests check that the search
 * fragment replaces the web fragment while search is expanded and gives way again on collapse,
 * that a tapped row opens the candidate's profile page, that an unmatched query shows the
 * no-results view, and that rows keep the right avatar after a fast scroll.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import io.greenhouse.recruiting.search.QueryListeners;
import io.greenhouse.recruiting.search.SearchFragment;
import io.greenhouse.recruiting.ui.MainDispatcherActivity;
import io.greenhouse.recruiting.ui.web.GreenhouseWebViewFragment;
import io.greenhouse.recruiting.ui.web.WebViewActivity;
import standin.StandInServer;

/** Candidate search in the main screen's search action. */
public class CandidateSearchTest extends StandInTest {
	/**
	 * The activity in front after launching through the dispatcher, set anew by openSearch before
	 * every test.
	 */
	private Activity hub;
	/**
	 * The first shown SearchView in the window once the search action has been tapped; every query
	 * goes in through it.
	 */
	private SearchView searchView;

	/** The stand-in with only Ada's photo among the named candidates, so that Grace, Alan and Katherine show no avatar. */
	@BeforeClass
	public static void startServer() throws IOException {
		// Reads the seed file as a tree so it can be edited before the server starts.
		ObjectMapper json = new ObjectMapper();
		ObjectNode seed = (ObjectNode) json.readTree(new File("stubs/server/data.json"));
		// Strips "photo" from every candidate except id 1001, so the scroll test can tell an empty
		// avatar from one left behind by a reused row.
		for (JsonNode candidate : seed.get("candidates")) {
			if (candidate.get("id").asLong() != 1001) {
				((ObjectNode) candidate).remove("photo");
			}
		}
		// Starts the server used by every test in this class from the edited seed rather than from
		// the file as it is.
		server = startWith(seed);
	}

	@Before
	public void openSearch() throws Exception {
		// A fresh process: the search adapter is process-wide and keeps the application it was made for,
		// which in this JVM may be that of an earlier test.
		Field adapter = QueryListeners.class.getDeclaredField("viewAdapter");
		adapter.setAccessible(true);
		// The null target works because the field is static; the null value makes the adapter be
		// built anew for this test's application.
		adapter.set(null, null);
		signIn("pat@acme.example");
		hub = Host.launch(new Intent(app, MainDispatcherActivity.class));
		// Taps the toolbar's search action, then runs the looper 100 ms so the SearchView is laid
		// out and shown before find looks for it.
		hub.findViewById(R.id.menubar_search).performClick();
		Host.idleFor(100);
		searchView = find(hub.getWindow().getDecorView(), SearchView.class);
	}

	/**
	 * Depth-first search for the first shown instance of type, checking parents before children
	 * and children in index order. A hidden match is skipped, but its children are still searched.
	 * Returns null if nothing matches.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first fragment of the given type that the hub's support fragment manager holds,
	 * or null; the cast needs the hub to be an AppCompatActivity.
	 */
	private Fragment fragment(Class<?> type) {
		for (Fragment f : ((AppCompatActivity) hub).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void searchShowsResultsWithAvatarsAndTapOpensProfile() {
		// Before any query, opening search shows the search fragment and hides the web fragment
		// beneath it.
		assertFalse(fragment(SearchFragment.class).isHidden());
		assertTrue(fragment(GreenhouseWebViewFragment.class).isHidden());

		// Passing false leaves the query unsubmitted, so the results waited for below come from
		// the text change alone.
		searchView.setQuery("lovelace", false);
		RecyclerView list = hub.findViewById(R.id.search_results_recycler_view);
		assertTrue(Host.idleUntil(() -> Host.texts(hub).contains("Ada Lovelace"), 10000));
		// Row 0 is the matching candidate; its avatar arrives after its text, hence a second wait.
		View row = list.getChildAt(0);
		assertTrue(Host.idleUntil(() -> ((ImageView) row.findViewById(R.id.avatar_image)).getDrawable() != null, 10000));

		row.performClick();
		// follow starts the activity that the row tap asked for and returns it.
		Activity profile = Host.follow(hub);
		assertTrue(profile instanceof WebViewActivity);
		assertEquals("https://app.greenhouse.io/people/1001", shadowOf((android.webkit.WebView) profile.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("Profile", profile.getTitle().toString());

		((AppCompatActivity) hub).getSupportActionBar().collapseActionView();
		Host.idleFor(100);
		assertTrue(fragment(SearchFragment.class).isHidden());
		assertFalse(fragment(GreenhouseWebViewFragment.class).isHidden());
	}

	@Test
	public void searchWithNoMatchShowsNoResultsView() {
		View noResults = hub.findViewById(R.id.search_no_results);
		searchView.setQuery("ada", true);
		assertTrue(Host.idleUntil(() -> Host.texts(hub).contains("Ada Lovelace"), 10000));
		assertFalse(noResults.isShown());

		searchView.setQuery("zebra", true);
		assertTrue(Host.idleUntil(() -> noResults.isShown() && !Host.texts(hub).contains("Ada Lovelace"), 10000));
	}

	@Test
	public void aFastScrollLeavesEachRowWithItsOwnCandidatesAvatar() {
		// A one-letter query matches more candidates than fit on screen, so the list can scroll.
		searchView.setQuery("a", true);
		RecyclerView list = hub.findViewById(R.id.search_results_recycler_view);
		assertTrue(Host.idleUntil(() -> Host.texts(hub).contains("Grace Hopper"), 10000));
		// down and back up at once: the top rows are rebound while the avatars of the rows below are on their way
		list.scrollBy(0, 10000);
		list.scrollBy(0, -10000);
		// 1500 ms of idling lets the pending avatar loads finish and land wherever they land.
		Host.idleFor(1500);
		List<String> noPhoto = List.of("Grace Hopper", "Alan Turing", "Katherine Johnson");
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
			// For each attached row, the avatar holds a drawable only when the row's name kept its
			// photo in the seed; the name is the failure message.
			assertEquals(name, !noPhoto.contains(name), ((ImageView) row.findViewById(R.id.avatar_image)).getDrawable() != null);
		}
	}
}
