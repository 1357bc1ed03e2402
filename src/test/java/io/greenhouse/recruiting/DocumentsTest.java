/*
 * Tests the document viewer with the PDF renderer shadowed. Opening View documents from the review
 * screen fetches the résumé from the server, writes its bytes under the app's files directory,
 * renders its single page at the display width and shows that bitmap. A document the server lacks
 * instead shows the full-screen error, caches nothing and opens no renderer. ShadowPdfRenderer
 * keeps every renderer opened in a static list, so the list is emptied before each test.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static io.greenhouse.recruiting.ReviewScreen.tap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.greenhouse.recruiting.models.Attachment;
import io.greenhouse.recruiting.ui.appreview.applications.ReviewApplicationsActivity;
import io.greenhouse.recruiting.ui.appreview.applications.doc.DocumentViewerActivity;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;
import io.greenhouse.recruiting.utils.JsonUtil;

/**
 * With both the renderer and its page class shadowed, rendering runs in the JVM, and each opened
 * document's bytes and drawn bitmaps can be read back.
 */
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class DocumentsTest extends StandInTest {

	@Before
	public void noRendererYet() {
		// opened is static and outlives a test; without clearing it, the isEmpty check in the
		// error test would see renderers from an earlier test.
		ShadowPdfRenderer.opened.clear();
	}

	/** View documents: the résumé is fetched, cached under the app's files, and its page rendered at the display's width. */
	@Test
	public void viewDocumentsFetchesCachesAndRendersThePages() throws Exception {
		signIn("pat@acme.example");
		ReviewApplicationsActivity review = ReviewScreen.open(server, 1, "Senior Android Engineer", 11);
		tap(ReviewScreen.onPage(review, R.id.button_appreview_view_documents));
		Activity viewer = Host.follow(review);
		assertTrue(viewer instanceof DocumentViewerActivity);
		assertEquals("Ada_Lovelace_Resume.pdf", viewer.getTitle().toString());

		RecyclerView pages = viewer.findViewById(R.id.recycler_view_document);
		assertTrue(Host.idleUntil(() -> pages.getVisibility() == View.VISIBLE, 10000));
		// The cached copy lives at documents/ followed by the attachment id; the error test checks
		// the same path for 7999.
		File cached = new File(app.getFilesDir(), "documents/7001");
		byte[] served = Files.readAllBytes(Paths.get("stubs/server/files/resume.pdf"));
		assertArrayEquals(served, Files.readAllBytes(cached.toPath()));
		// the cover letter (page 2 of the pager) is fetched alongside and may be opened first
		ShadowPdfRenderer renderer = ShadowPdfRenderer.opened.stream().filter(r -> Arrays.equals(served, r.document)).findFirst().orElseThrow();
		// The résumé has one page, so the adapter holds exactly one item.
		assertEquals(1, pages.getAdapter().getItemCount());

		assertTrue(Host.idleUntil(() -> renderedPageShown(pages), 10000));
		// Only page 0 was drawn, and only once.
		assertEquals(List.of(0), renderer.renderedPages);
		int width = viewer.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, renderer.rendered.get(0).getWidth());
		// The height keeps the 612:792 page ratio: the width divided by 612/792, truncated. For
		// example, a width of 320 gives (int) (320 / 0.7727…) = 414.
		assertEquals((int) (width / (612f / 792)), renderer.rendered.get(0).getHeight());
		ImageView page = (ImageView) pages.findViewHolderForAdapterPosition(0).itemView;
		// The ImageView shows the very bitmap the renderer drew, not a copy.
		assertSame(renderer.rendered.get(0), ((BitmapDrawable) page.getDrawable()).getBitmap());
	}

	/** A document the server no longer has: the full-screen error with retry, and nothing cached. */
	@Test
	public void documentThatFailsToFetchShowsTheErrorWithRetry() throws Exception {
		signIn("pat@acme.example");
		// An attachment whose id the server has no file for; below it is wrapped with Parceler as
		// the viewer's one-item file list.
		Attachment removed = JsonUtil.JSON_MAPPER.readValue("{\"id\":7999,\"filename\":\"Removed.pdf\",\"type\":\"resume\"}", Attachment.class);
		Activity viewer = Host.launch(new Intent(app, DocumentViewerActivity.class)
				.putExtra("key_files", Parcels.wrap(new ArrayList<>(List.of(removed)))).putExtra("key_application_id", 5001L));

		FullScreenErrorView error = viewer.findViewById(R.id.full_screen_error_view);
		assertTrue(Host.idleUntil(() -> error.getVisibility() == View.VISIBLE, 10000));
		assertTrue(Host.texts(viewer).toString(), Host.texts(viewer).contains("Document 7999 not found"));
		assertFalse(new File(app.getFilesDir(), "documents/7999").exists());
		// The fetch failed before any renderer was opened.
		assertTrue(ShadowPdfRenderer.opened.isEmpty());

		// Retry hides the error and shows the progress view at once, before the looper runs; the
		// fetch then fails again and the error returns.
		error.findViewById(R.id.button_retry).performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.container_document_fetch_progress).getVisibility());
		assertTrue(Host.idleUntil(() -> error.getVisibility() == View.VISIBLE, 10000));
	}

	// True once the holder for position 0 exists and its ImageView has a drawable; the holder
	// stays null until the row is laid out.
	private static boolean renderedPageShown(RecyclerView pages) {
		RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(0);
		return holder != null && ((ImageView) holder.itemView).getDrawable() != null;
	}
}
