/*
 * Connects a DocumentViewerFragment to three views in its layout. The constructor finds each view
 * by id in the given root, casts it to the field's type and stores it on the fragment; unbind()
 * later sets the same three fields back to null.
 */
package io.greenhouse.recruiting.ui.appreview.applications.doc;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;

/**
 * Boilerplate code for injecting views via Butterknife
 */
public class DocumentViewerFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind(); null afterwards means the bindings were already
   * cleared.
   */
  private DocumentViewerFragment target;

  public DocumentViewerFragment_ViewBinding(DocumentViewerFragment target, View source) {
    this.target = target;

    // findRequiredView throws rather than returning null when the id is missing from source, so
    // each field ends up holding a view of the expected type.
    target.fullScreenErrorView = Utils.castView(Utils.findRequiredView(source, R.id.full_screen_error_view, "field 'fullScreenErrorView'"), R.id.full_screen_error_view, "field 'fullScreenErrorView'", FullScreenErrorView.class);
    target.documentDownloadingContainer = Utils.castView(Utils.findRequiredView(source, R.id.container_document_fetch_progress, "field 'documentDownloadingContainer'"), R.id.container_document_fetch_progress, "field 'documentDownloadingContainer'", ViewGroup.class);
    target.documentViewer = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view_document, "field 'documentViewer'"), R.id.recycler_view_document, "field 'documentViewer'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DocumentViewerFragment target = this.target;
    // A second unbind() call throws here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullScreenErrorView = null;
    target.documentDownloadingContainer = null;
    target.documentViewer = null;
  }
}
