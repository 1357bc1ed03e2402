/*
 * Reads device state from the context's system services: orientation from the default display's
 * rotation, available system memory, and a memory budget derived from the large-heap class. Each
 * call queries the services afresh, and nothing is cached.
 */
package io.greenhouse.recruiting.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class  DeviceStateUtil {
    private Context context;

    public DeviceStateUtil(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    private int getApplicationHeapSizeMb() {
        // getLargeMemoryClass gives, in megabytes, the heap limit for apps that request a large
        // heap.
        return ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
    }

    private ActivityManager.MemoryInfo getCurrentMemoryInfo() {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info;
    }

    @SuppressWarnings("deprecation")
    public int getOrientation() {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        int orientation;
        int rotation;

        Point size = new Point();
        display.getSize(size);
        rotation = display.getRotation();

        // Only rotation is checked: 90 and 270 degrees give landscape, and 0 and 180 give
        // portrait, whatever the display size.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }

        return orientation;
    }

    public long getAvailableMemory() {
        // availMem is the system's available memory in bytes, not this app's heap.
        return getCurrentMemoryInfo().availMem;
    }

    public int getRecommendedMemoryForHeavyOperations() {
        // Uses a decimal megabyte; for example, a 512 MB class gives 512,000,000 bytes and a
        // result of 256,000,000.
        int megabyte = 1000 * 1000;
        int heapSizeBytes = getApplicationHeapSizeMb() * megabyte;
        return Math.round(heapSizeBytes / 2F);
    }
}
