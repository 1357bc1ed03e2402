/*
 * Wraps an AppState so it can pass through an Android Parcel, writing and reading its single
 * field, the notification total. Write and read share one protocol: each object is first recorded
 * under an identity key in an IdentityCollection. An instance already seen in the same collection
 * is then written as just its key and read back as the same instance. The CREATOR starts a fresh
 * collection for each top-level read, and writeToParcel does the same for each write.
 */
package io.greenhouse.recruiting.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class AppState$$Parcelable implements Parcelable, ParcelWrapper<AppState> {
    private AppState appState$$0;

    
    public static final Parcelable.Creator<AppState$$Parcelable> CREATOR
            = new Parcelable.Creator<AppState$$Parcelable>() {
        
        public AppState$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new AppState$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }
        
        public AppState$$Parcelable[] newArray(int size) {
            return new AppState$$Parcelable[size];
        }
    };
    
    public AppState$$Parcelable(AppState appState$$2) {
        this.appState$$0 = appState$$2;
    }
    
    
    public AppState getParcel() {
        return appState$$0;
    }
    
    
    public void writeToParcel(Parcel parcel$$3, int flags) {
        write(appState$$0, parcel$$3, flags, new IdentityCollection());
    }
    
    
    public int describeContents() {
        return 0;
    }
    
    
    public static void write(AppState appState$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        // A result of -1 means this instance has not yet been written with this collection.
        int identity$$0 = identityMap$$0.getKey(appState$$1);
        if (identity$$0 != -1) {
            parcel$$0.writeInt(identity$$0);
        } else {
            // put registers the object and returns its new key, which is written ahead of the
            // field.
            parcel$$0.writeInt(identityMap$$0.put(appState$$1));
            parcel$$0.writeInt(appState$$1.getTotalNotifications());
        }
    }
    
    
    public static AppState read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$1.readInt();
        AppState appState$$0;
        if (identityMap$$1.containsKey(identity$$1)) {
            // A reserved key belongs to an object still being read, so a reference back to it
            // cannot be resolved.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            appState$$0 = (AppState) identityMap$$1.get(identity$$1);
        } else {
            // The new instance is stored under a reserved key before its field is read. It is then
            // stored under the key from the parcel, so later references to that key return this
            // instance.
            int identity$$2 = identityMap$$1.reserve();
            appState$$0 = new AppState();
            identityMap$$1.put(identity$$2,appState$$0);
            appState$$0.setTotalNotifications(parcel$$1.readInt());
            identityMap$$1.put(identity$$1,appState$$0);
        }
        return appState$$0;
    }
}
