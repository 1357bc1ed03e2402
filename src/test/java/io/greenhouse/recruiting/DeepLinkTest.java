/*
 * Opens ACTION_VIEW links through the dispatcher activity as a signed-in user and checks which
 * activity ends up in front. Web links on the app's own host open WebViewActivity at that exact
 * URL, with a title chosen from the link's path. Custom-scheme links and approvals links open
 * native screens. A link on another host falls back to the hub page.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;

import io.greenhouse.recruiting.approval.ApprovalsActivity;
import io.greenhouse.recruiting.ui.MainDispatcherActivity;
import io.greenhouse.recruiting.ui.jobs.JobsListActivity;
import io.greenhouse.recruiting.ui.web.WebViewActivity;

/** Deep links, as the system hands them to the dispatcher, with a signed-in user. */
public class DeepLinkTest extends StandInTest {
	/**
	 * Every test needs a signed-in user before any link is opened.
	 */
	@Before
	public void signInPat() throws Exception {
		signIn("pat@acme.example");
	}

	private Activity open(String uri) {
		// setClass sends the VIEW intent straight to the dispatcher, and launch follows whatever
		// activities the dispatcher starts in turn.
		return Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, MainDispatcherActivity.class));
	}

	@Test
	public void webLinksOpenTheirPageWithTheRoutersTitle() {
		// Each pair is a link and its expected title; the two path forms for a candidate share a
		// title, and so do the two forms for an application.
		String[][] links = {
				{"https://app.greenhouse.io/mobile/hub", "Hub"},
				{"https://app.greenhouse.io/people/5001", "Profile"},
				{"https://app.greenhouse.io/mobile/candidates/5001", "Profile"},
				{"https://app.greenhouse.io/people/5001/applications/5001", "Application"},
				{"https://app.greenhouse.io/mobile/candidates/5001/applications/5001", "Application"},
				{"https://app.greenhouse.io/guides/3/people/5001?application_id=5001", "Interview Kit"},
				{"https://app.greenhouse.io/scorecards/9", "Scorecard"},
				{"https://app.greenhouse.io/scorecards/9/edit", "Edit Scorecard"}};
		for (String[] link : links) {
			Activity front = open(link[0]);
			assertTrue(link[0], front instanceof WebViewActivity);
			// The page loaded is the link itself, unchanged, including its query string.
			assertEquals(link[0], shadowOf((android.webkit.WebView) front.findViewById(R.id.webview)).getLastLoadedUrl());
			assertEquals(link[0], link[1], front.getTitle().toString());
		}
	}

	@Test
	public void nativeLinksOpenJobsListAndApprovals() {
		assertTrue(open("greenhouse://alljobs") instanceof JobsListActivity);
		assertTrue(open("greenhouse://application_review/jobs") instanceof JobsListActivity);
		assertTrue(open("greenhouse://approvals/301") instanceof ApprovalsActivity);
		// An approvals link on the web host still opens the native screen rather than a page.
		assertTrue(open("https://app.greenhouse.io/approvals/302") instanceof ApprovalsActivity);
	}

	@Test
	public void linkOffTheAppsWebHostsOpensTheHubNotThePage() {
		Activity front = open("https://evil.example.com/people/5001");
		assertTrue(front instanceof WebViewActivity);
		// The path matches a profile link, but because the host is not the app's own, only the hub
		// URL is loaded.
		assertEquals(MainScreenTest.HUB, shadowOf((android.webkit.WebView) front.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
