/*
 * Shows an application's attached documents in a swipeable pager, one page per document, with the
 * current document's file name as the screen title. The caller passes the documents as a
 * Parcels-wrapped list under KEY_FILES and the application id under KEY_APPLICATION_ID. The
 * pager's page-change listener keeps the title in step as the user swipes. The up arrow acts as a
 * back press, and each resume reports the screen to analytics.
 */
package io.greenhouse.recruiting.ui.appreview.applications.doc;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.models.Attachment;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.GHLog;

import java.util.List;

import org.parceler.Parcels;

/**
 * Pages through the documents attached to an application, one {@link DocumentViewerFragment} per
 * document. The title names the document on screen.
 */
public class DocumentViewerActivity extends BaseActivity {

  private static final String LOG_TAG = DocumentViewerActivity.class.getName();

  /**
   * Both keys must match the extras set by whoever starts this activity.
   */
  public static final String KEY_FILES = "key_files";
  public static final String KEY_APPLICATION_ID = "key_application_id";

  private ViewPager viewPager;

  private List<Attachment> documents;
  private long applicationId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_document_viewer);

    viewPager = findViewById(R.id.viewpager_documents);

    Intent inputIntent = getIntent();
    // The documents come wrapped with Parcels, as a list cannot be put into the extras directly.
    documents = Parcels.unwrap(inputIntent.getParcelableExtra(KEY_FILES));
    // The id falls back to -1 when it is absent, and here it is only written to the log line
    // below.
    applicationId = inputIntent.getLongExtra(KEY_APPLICATION_ID, -1);
    GHLog.d(LOG_TAG, "Showing " + documents.size() + " documents of application " + applicationId);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // The adapter gets the same list that showTitleFor indexes, so a page position and a list
    // index always name the same document.
    viewPager.setAdapter(new DocumentsAdapter(getSupportFragmentManager(), documents));
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        showTitleFor(position);
      }
    });
    // The listener fires only when a page is selected, never for the starting page, so the first
    // title is set here directly.
    showTitleFor(viewPager.getCurrentItem());
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalyticsUtil.getInstance().trackScreen(this, Tracking.Screen.APPREVIEW_DOCUMENT_VIEWER);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow enabled above is handled as a back press, so it returns to the previous screen.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void showTitleFor(int position) {
    // Guards against an index outside the list; with an empty list, position 0 leaves the title
    // unchanged.
    if (position < documents.size()) {
      setTitle(documents.get(position).getFileName());
    }
  }
}
