package io.greenhouse.recruiting.ui.appreview.applications.doc;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import io.greenhouse.recruiting.utils.GHLog;

import java.io.IOException;

/**
 * <p>An adapter that wraps the native android PdfRenderer to await rendering requests on a background thread.
 * </p>
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PageRenderWorker extends HandlerThread {

  private static final String LOG_TAG = PageRenderWorker.class.getName();

  private static final String KEY_PAGE = "key_page";
  private static final String KEY_SCREEN_WIDTH = "key_device_width";

  private Handler workerThreadHandler;

  private Handler uiThreadHandler;

  private RenderCallback callback;

  private ParcelFileDescriptor fileDescriptor;

  private PdfRenderer pdfRenderer;

  /**
   * True only between start() and quit(); renderPage returns null whenever it is false.
   */
  private boolean processTasks = false;

  /**
   * Starts true so nothing tries to close a renderer that was never opened.
   */
  private boolean rendererClosed = true;

  /**
   * Constructs the HandlerThread
   * @param resume to be rendered
   * @param callback to relay the bitmaps to the UI thread
   */
  public PageRenderWorker(ParcelFileDescriptor resume, RenderCallback callback) {
    super(LOG_TAG);

    this.fileDescriptor = resume;
    this.callback = callback;
    this.uiThreadHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * Adapter callback to relay bitmaps back to the UI thread via a callback once the page is
   * finished rendering on the background thread.
   */
  public interface RenderCallback {

    /**
     * Called once a pdf page has finished rendering on the background thread.
     * @param page index of the page that was rendered. (Starts at 0)
     * @param bitmap to be used by the UI thread.
     */
    void onPageRenderComplete(int page, Bitmap bitmap);
  }

  /**
   * Runs on the thread that called start(), not on the worker. Only the handler created here
   * dispatches to the worker's looper.
   */
  private void onThreadStarted() {

    // Initialize our pdf renderer
    try {
      pdfRenderer = new PdfRenderer(fileDescriptor);
      rendererClosed = false;
    } catch (IOException e) {
      GHLog.e(LOG_TAG, "PdfRenderer could not read the file properly!: " + e.getMessage());
      // pdfRenderer stays null, so getPageCount returns 0 and every request yields a null bitmap.
      rendererClosed = true;
    }

    // The callback for when a page is rendered
    workerThreadHandler = new Handler(getLooper(), new Handler.Callback() {

      @Override
      public boolean handleMessage(Message msg) {

        Bundle data = msg.getData();

        int pageIndex = data.getInt(KEY_PAGE);
        int deviceWidth = data.getInt(KEY_SCREEN_WIDTH);

        // May be null if the renderer is closed, quit() has run or the page failed; the callback
        // still receives it.
        final Bitmap bitmap = renderPage(pageIndex, deviceWidth);

        // Should only be null if the requester of the rendered bitmap does not care about the result.
        if (callback != null) {
          uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
              callback.onPageRenderComplete(pageIndex, bitmap);
            }
          });
        }

        // Requests still queued after quit() close the renderer here if it is still open.
        synchronized (PageRenderWorker.this) {
          if (!processTasks && !rendererClosed) {
            pdfRenderer.close();
            rendererClosed = true;
          }
        }

        return true;
      }
    });
  }

  /**
   * Returns null unless the renderer is open and accepting tasks. The height keeps the page's
   * aspect ratio. For example, a 612x792 page at width 1080 has ratio 0.7727 and gives a height of
   * 1397. Synchronized with quit(), so the renderer is never closed while a page is open.
   */
  private synchronized Bitmap renderPage(int page, int deviceWidth) {
    if (pdfRenderer != null && !rendererClosed && processTasks) {

      // Load up the requested page
      GHLog.d(LOG_TAG, "Renderer opening and fetching for page: " + (page + 1));
      try {
        // Only one page may be open at a time, so each page is closed before the next request
        // opens its own.
        PdfRenderer.Page pdfPage = pdfRenderer.openPage(page);

        // Preserve ratio of page when scaling it to be superimposed on the bitmap
        float ratio = (float) pdfPage.getWidth() / pdfPage.getHeight();
        int height = (int) (deviceWidth / ratio);

        Bitmap bitmap = Bitmap.createBitmap(deviceWidth, height, Bitmap.Config.ARGB_8888);

        // Render the page
        pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        // Close the page to allow next rendering
        pdfPage.close();
        GHLog.d(LOG_TAG, "Finished Rendering page. Returning bitmap");

        return bitmap;
      } catch (IllegalStateException e) {
        GHLog.e(LOG_TAG, "pageIndex: " + page + "\nerror: " + e.getMessage());
        return null;
      }
    }
    return null;
  }

  /**
   * Gets the number of pages in the document.
   * @return page count
   */
  public int getPageCount() {
    if (pdfRenderer == null) {
      return 0;
    } else {
      return pdfRenderer.getPageCount();
    }
  }

  /**
   * Adds the page request to internal render queue
   * @param pageNum a value between 0 and ({@link PageRenderWorker#getPageCount()} - 1)
   *  @param deviceWidth of the display the image will be rendered on
   */
  public void queueRenderRequest(int pageNum, int deviceWidth) {
    // The upper page bound is not checked here; it is left to the renderer.
    if (pageNum < 0 || deviceWidth <= 0) {
      throw new IllegalArgumentException("The page index has to be >= 0 and the screen width has to be > 0");
    }

    Bundle data = new Bundle();
    data.putInt(KEY_PAGE, pageNum);
    data.putInt(KEY_SCREEN_WIDTH, deviceWidth);

    // workerThreadHandler exists only after start(), so requests must not be queued before it.
    Message msg = workerThreadHandler.obtainMessage();
    msg.setData(data);
    msg.sendToTarget();
  }

  @Override
  public synchronized boolean quit() {
    // Cleared first, so messages still in the queue render nothing.
    processTasks = false;
    if (pdfRenderer != null && !rendererClosed) {
      pdfRenderer.close();
      rendererClosed = true;
    }
    // quitSafely still delivers the messages already queued; each of them posts a null bitmap.
    return super.quitSafely();
  }

  @Override
  public void start() {
    // The thread must be started before onThreadStarted, because getLooper() there waits for the
    // worker's looper.
    super.start();

    onThreadStarted();
    processTasks = true;
  }
}
