/*
 * Downloads one document and shows it as a vertical list of rendered page images. fetchDocument
 * shows the downloading state and asks the document service for the file. On success, showDocument
 * opens the file read-only, starts a PageRenderWorker and builds a PagesAdapter sized to its page
 * count; on failure, showError shows the error view with a retry that calls fetchDocument again.
 * Pages are queued for rendering lazily as rows bind, and the worker reports each finished page
 * back through onPageRenderComplete. renderWorker and pagesAdapter are shared by these steps;
 * onDestroyView quits the worker and nulls both, so late results are dropped.
 */
package io.greenhouse.recruiting.ui.appreview.applications.doc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.async.SimpleSubscriber;
import io.greenhouse.recruiting.models.Attachment;
import io.greenhouse.recruiting.services.DocumentService;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;
import io.greenhouse.recruiting.ui.loaders.NetworkTaskLoader;
import io.greenhouse.recruiting.utils.GHLog;

import java.io.File;
import java.io.FileNotFoundException;

import org.parceler.Parcels;

/**
 * Shows one PDF document: the file is fetched through the {@link DocumentService} (which caches
 * it), and its pages are rendered by a {@link PageRenderWorker} into a list, one image per page.
 * A failed fetch shows the error view, whose retry button fetches again.
 */
public class DocumentViewerFragment extends Fragment implements PageRenderWorker.RenderCallback {

  private static final String LOG_TAG = DocumentViewerFragment.class.getName();

  public static final String KEY_DOC = "key_doc";

  FullScreenErrorView fullScreenErrorView;
  ViewGroup documentDownloadingContainer;
  RecyclerView documentViewer;

  private Attachment document;
  private DocumentService documentService;

  private Unbinder unbinder;
  private PageRenderWorker renderWorker;
  private PagesAdapter pagesAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The arguments must carry the Parcels-wrapped attachment under KEY_DOC.
    document = Parcels.unwrap(getArguments().getParcelable(KEY_DOC));
    documentService = new DocumentService();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_document_viewer, container, false);
    unbinder = ButterKnife.bind(this, view);

    // A vertical linear layout stacks the pages top to bottom.
    documentViewer.setLayoutManager(new LinearLayoutManager(getContext()));
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The fetch runs each time a view is created, so a recreated view fetches and renders again.
    fetchDocument();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // The worker closes the renderer and with it the file descriptor.
    if (renderWorker != null) {
      // Nulling the worker also stops the adapter's bind step from queuing further renders on it.
      renderWorker.quit();
      renderWorker = null;
    }
    // With the adapter gone, onPageRenderComplete drops any results that are still pending.
    pagesAdapter = null;
    unbinder.unbind();
  }

  @Override
  public void onPageRenderComplete(int page, Bitmap bitmap) {
    // Renders still queued when the view went away arrive after the adapter is dropped.
    if (pagesAdapter != null) {
      pagesAdapter.setPage(page, bitmap);
    }
  }

  /**
   * This also serves as the retry action, so it first clears a previously shown error.
   */
  private void fetchDocument() {
    fullScreenErrorView.hide();
    documentViewer.setVisibility(View.GONE);
    documentDownloadingContainer.setVisibility(View.VISIBLE);

    documentService.getDocument(document)
        .then(new SimpleSubscriber<File>() {
          @Override
          public void onSuccess(File file) {
            // The view may have gone away while the document was downloading.
            if (getView() != null) {
              showDocument(file);
            }
          }

          @Override
          public void onFailure(Exception e) {
            if (getView() != null) {
              // The wrapped cause, when present, decides which error text is shown, rather than
              // the wrapper exception.
              showError(e.getCause() != null ? e.getCause() : e);
            }
          }
        });
  }

  private void showDocument(File file) {
    try {
      // The worker receives the read-only descriptor and reads the pages from it.
      renderWorker = new PageRenderWorker(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), this);
    } catch (FileNotFoundException e) {
      GHLog.e(LOG_TAG, "The downloaded document could not be opened: " + e.getMessage());
      showError(e);
      return;
    }
    // The worker must be started before any render is queued, and requests arrive only once the
    // adapter is set below.
    renderWorker.start();

    documentDownloadingContainer.setVisibility(View.GONE);
    documentViewer.setVisibility(View.VISIBLE);

    // The adapter's arrays are sized once from the worker's page count; a 3-page file gives rows 0
    // to 2.
    pagesAdapter = new PagesAdapter(renderWorker.getPageCount());
    documentViewer.setAdapter(pagesAdapter);
  }

  private void showError(Throwable error) {
    documentDownloadingContainer.setVisibility(View.GONE);
    documentViewer.setVisibility(View.GONE);

    // The listener is set again on every error and replaces the previous one.
    fullScreenErrorView.setRetryButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fetchDocument();
      }
    });
    fullScreenErrorView.enableRetryButton();
    // Picks the connection, server or generic error text, as for a loader's error.
    NetworkTaskLoader.parseAndInvokeErrorCallback(error, null, fullScreenErrorView);
  }

  /**
   * One image per page. A page is queued for rendering the first time it is bound, at the width
   * of the display.
   */
  private class PagesAdapter extends RecyclerView.Adapter<PageViewHolder> {

    /**
     * pages caches each rendered bitmap by page index. renderRequested marks pages already queued,
     * so a page scrolled out and back before its render arrives is not queued twice.
     */
    private final Bitmap[] pages;
    private final boolean[] renderRequested;

    PagesAdapter(int pageCount) {
      pages = new Bitmap[pageCount];
      renderRequested = new boolean[pageCount];
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      ImageView pageView = new ImageView(parent.getContext());
      pageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      pageView.setAdjustViewBounds(true);
      return new PageViewHolder(pageView);
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
      // A recycled holder gets null for an unrendered page, which clears the image of the page it
      // showed before.
      holder.pageView.setImageBitmap(pages[position]);

      // A page is queued only if it has no bitmap, has not been queued already, and the worker
      // still exists.
      if (pages[position] == null && !renderRequested[position] && renderWorker != null) {
        renderRequested[position] = true;
        // Pages render at the full display width, for example 1080 pixels on a 1080-pixel-wide
        // screen.
        renderWorker.queueRenderRequest(position, getResources().getDisplayMetrics().widthPixels);
      }
    }

    @Override
    public int getItemCount() {
      return pages.length;
    }

    /**
     * notifyItemChanged rebinds the row with the new bitmap, and the bind step then queues nothing
     * more for that page.
     */
    void setPage(int page, Bitmap bitmap) {
      pages[page] = bitmap;
      notifyItemChanged(page);
    }
  }

  static class PageViewHolder extends RecyclerView.ViewHolder {
    final ImageView pageView;

    PageViewHolder(ImageView pageView) {
      super(pageView);
      this.pageView = pageView;
    }
  }
}
