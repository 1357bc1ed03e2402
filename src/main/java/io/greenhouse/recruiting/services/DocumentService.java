package io.greenhouse.recruiting.services;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.api.DocumentApi;
import io.greenhouse.recruiting.async.ExplicitDeferred;
import io.greenhouse.recruiting.async.OnFailureSubscriber;
import io.greenhouse.recruiting.async.OnSuccessSubscriber;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.cache.FileCache;
import io.greenhouse.recruiting.models.Attachment;

import java.io.File;

/**
 * Service that retrieves Attachment File objects from the network, caches them, and returns them.
 */
public class DocumentService {

    private FileCache fileCache;

    public DocumentService() {
        // Cached documents go in a "documents" folder under the application's cache directory.
        File documentsCacheRoot = new File(GreenhouseApplication.getInstance().getCacheDirectory(), "/documents");
        this.fileCache = new FileCache(documentsCacheRoot);
    }

    /***
     * Retrieve a document from cache or network asynchronously
     *
     * @param attachment model containing the id of the document to fetch
     * @return promise of the file ready for viewing
     */
    public Promise getDocument(final Attachment attachment) {
        final ExplicitDeferred deferred = new ExplicitDeferred<File>();
        // The cache key is the attachment id as a decimal string, so id 42 uses key "42".
        // Attachments with the same id share one cached file.
        final String cacheKey = String.valueOf(attachment.getId());
        File file = fileCache.get(cacheKey);
        // On a cache hit the deferred is resolved before it is returned, and no network call is
        // made.
        if (file != null) {
            deferred.resolve(file);
        } else {
            DocumentApi.fetchDocument(attachment.getId())
                    .then(new OnSuccessSubscriber() {
                        @Override
                        public void onSuccess(Object response) {
                            byte[] body = (byte[]) response;
                            // The bytes are written first and the file is then read back, so
                            // callers always receive the cached File rather than the raw response
                            // bytes.
                            fileCache.put(cacheKey, body);
                            deferred.resolve(fileCache.get(cacheKey));
                        }
                    })
                    .fail(new OnFailureSubscriber() {
                        @Override
                        public void onFailure(Exception e) {
                            // Only one level of cause is unwrapped. If the cause is null or is not
                            // an Exception, the wrapper itself is rejected.
                            if (e.getCause() instanceof Exception) {
                                deferred.reject((Exception) e.getCause());
                            } else {
                                deferred.reject(e);
                            }
                        }
                    });
        }
        return deferred;
    }

    /**
     * Clears all files from the file cache.
     */
    public void clearCache() {
        fileCache.clear(true);
    }
}
