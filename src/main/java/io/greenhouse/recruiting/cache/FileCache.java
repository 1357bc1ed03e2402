/*
 * Stores byte arrays as files named by their key in one directory and hands them back as File
 * handles. The constructor creates the directory when missing and rejects one that cannot be
 * written or is not a directory. put overwrites any file with the same key, and get returns null
 * unless a regular file exists. clear deletes the directory's entries and optionally the
 * directory. I/O errors in put and failed deletes in clear are logged, never thrown.
 */
package io.greenhouse.recruiting.cache;

import io.greenhouse.recruiting.utils.GHLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache {

    private static final String LOG_TAG = FileCache.class.getCanonicalName();
    private final File cacheDirectory;

    public FileCache(File dir) {
        this.cacheDirectory = dir;

        if(!dir.exists()) {
            // mkdir creates only the last path element. When parents are missing it fails, and the
            // canWrite check below then throws.
            dir.mkdir();
        }
        // Writability is checked before type, so a writable plain file passes this check and is
        // rejected by the next.
        if(!dir.canWrite()) throw new IllegalArgumentException("The directory specified cannot be written to!");
        if(!dir.isDirectory()) throw new IllegalArgumentException("The argument passed is NOT a directory!");
    }

    private String getFilePath(String fileName) {
        return new File(cacheDirectory, fileName).getAbsolutePath();
    }

    public void clear(boolean preserveDirectory) {

        if(cacheDirectory.exists()) {
            // get a list of all files inside of the directory
            File[] files = cacheDirectory.listFiles();

            // cycle through all file objects and delete them
            if(files != null)
            for(File file : files) {
                boolean wasSuccessful = file.delete();
                if(!wasSuccessful) {
                    GHLog.w(LOG_TAG, "An unknown error occurred while trying to delete the file");
                }
            }
            // Removing the directory succeeds only when every entry was deleted first.
            if (!preserveDirectory) cacheDirectory.delete();
        }
    }

    public File get(String key) {
        File file = new File(cacheDirectory, key);
        // A directory whose name matches the key also yields null.
        if(!file.exists() || !file.isFile()) {
            return null;
        }
        return file;
    }

    public void put(String key, byte[] data) {
        String filePath = getFilePath(key);

        FileOutputStream fos = null;
        try {
            // Opening truncates any existing file for the key, so a write that fails partway can
            // leave a partial file behind.
            fos = new FileOutputStream(filePath);
            fos.write(data);
        } catch (IOException e) {
            GHLog.e(LOG_TAG,"Ran into an error when trying to save file to cache: " + e.getMessage());

        } finally {
            try {
                // Closed in finally so the stream is released even after a failed write.
                if(fos != null) fos.close();
            } catch (IOException e) {
                GHLog.e(LOG_TAG, "uh...Ran into an exception while trying to close the output stream: " + e.getMessage() );
            }
        }

    }

}
