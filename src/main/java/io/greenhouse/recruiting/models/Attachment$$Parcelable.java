/*
 * Moves an Attachment through an Android Parcel by writing its identity key followed by file name,
 * file URL, id and type, then reading them back in that same order. An IdentityCollection, fresh
 * for each top-level write or read, lets the same instance appear more than once. The second time
 * only its key is written, and reading that key returns the object already built. Any change to
 * the field list must be made to both write and read, or later values are read from the wrong
 * positions.
 */
package io.greenhouse.recruiting.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Attachment$$Parcelable implements Parcelable, ParcelWrapper<Attachment> {
    private Attachment attachment$$0;

    
    public static final Parcelable.Creator<Attachment$$Parcelable> CREATOR
            = new Parcelable.Creator<Attachment$$Parcelable>() {
        
        public Attachment$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new Attachment$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }
        
        public Attachment$$Parcelable[] newArray(int size) {
            return new Attachment$$Parcelable[size];
        }
    };
    
    public Attachment$$Parcelable(Attachment attachment$$2) {
        this.attachment$$0 = attachment$$2;
    }
    
    
    public Attachment getParcel() {
        return attachment$$0;
    }
    
    
    public void writeToParcel(Parcel parcel$$3, int flags) {
        write(attachment$$0, parcel$$3, flags, new IdentityCollection());
    }
    
    
    public int describeContents() {
        return 0;
    }
    
    
    public static void write(Attachment attachment$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(attachment$$1);
        // Already written with this collection, so only its key is emitted. Example: writing one
        // Attachment twice yields key and four fields, then the key alone.
        if (identity$$0 != -1) {
            parcel$$0.writeInt(identity$$0);
        } else {
            parcel$$0.writeInt(identityMap$$0.put(attachment$$1));
            parcel$$0.writeString(attachment$$1.fileName);
            parcel$$0.writeString(attachment$$1.fileUrl);
            parcel$$0.writeLong(attachment$$1.id);
            parcel$$0.writeString(attachment$$1.type);
        }
    }
    
    
    public static Attachment read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$1.readInt();
        Attachment attachment$$0;
        if (identityMap$$1.containsKey(identity$$1)) {
            // The key is reserved but the object is not complete, which means a loop back to an
            // instance still under construction.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            attachment$$0 = (Attachment) identityMap$$1.get(identity$$1);
        } else {
            // Registering the instance before reading its fields lets references to it resolve.
            // The three strings and the long are read in the order write used.
            int identity$$2 = identityMap$$1.reserve();
            attachment$$0 = new Attachment();
            identityMap$$1.put(identity$$2,attachment$$0);
            attachment$$0.fileName = parcel$$1.readString();
            attachment$$0.fileUrl = parcel$$1.readString();
            attachment$$0.id = parcel$$1.readLong();
            attachment$$0.type = parcel$$1.readString();
            identityMap$$1.put(identity$$1,attachment$$0);
        }
        return attachment$$0;
    }
}
