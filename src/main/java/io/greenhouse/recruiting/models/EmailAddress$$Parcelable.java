/*
 * Carries an EmailAddress through an Android Parcel as an identity key followed by its address
 * string and id, read back in the same order. An IdentityCollection created per top-level write or
 * read tracks which instances have been handled. A repeat instance is written as its key alone and
 * read back as the same object. A key that is reserved but not yet finished causes a
 * ParcelerRuntimeException.
 */
package io.greenhouse.recruiting.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class EmailAddress$$Parcelable implements Parcelable, ParcelWrapper<EmailAddress> {
    private EmailAddress emailAddress$$0;

    
    /**
     * Android uses this to rebuild the wrapper; each call starts with an empty identity
     * collection.
     */
    public static final Parcelable.Creator<EmailAddress$$Parcelable> CREATOR
            = new Parcelable.Creator<EmailAddress$$Parcelable>() {
        
        public EmailAddress$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new EmailAddress$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }
        
        public EmailAddress$$Parcelable[] newArray(int size) {
            return new EmailAddress$$Parcelable[size];
        }
    };
    
    public EmailAddress$$Parcelable(EmailAddress emailAddress$$2) {
        this.emailAddress$$0 = emailAddress$$2;
    }
    
    
    public EmailAddress getParcel() {
        return emailAddress$$0;
    }
    
    
    public void writeToParcel(Parcel parcel$$3, int flags) {
        write(emailAddress$$0, parcel$$3, flags, new IdentityCollection());
    }
    
    
    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    public int describeContents() {
        return 0;
    }
    
    
    public static void write(EmailAddress emailAddress$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        // -1 means this instance has not been written with this collection yet.
        int identity$$0 = identityMap$$0.getKey(emailAddress$$1);
        if (identity$$0 != -1) {
            parcel$$0.writeInt(identity$$0);
        } else {
            parcel$$0.writeInt(identityMap$$0.put(emailAddress$$1));
            // The address string comes before the long id, and read must follow this order.
            parcel$$0.writeString(emailAddress$$1.address);
            parcel$$0.writeLong(emailAddress$$1.id);
        }
    }
    
    
    public static EmailAddress read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$1.readInt();
        EmailAddress emailAddress$$0;
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            emailAddress$$0 = (EmailAddress) identityMap$$1.get(identity$$1);
        } else {
            // The object is registered under a reserved key before its fields are read, then also
            // under the key taken from the parcel.
            int identity$$2 = identityMap$$1.reserve();
            emailAddress$$0 = new EmailAddress();
            identityMap$$1.put(identity$$2,emailAddress$$0);
            emailAddress$$0.address = parcel$$1.readString();
            emailAddress$$0.id = parcel$$1.readLong();
            identityMap$$1.put(identity$$1,emailAddress$$0);
        }
        return emailAddress$$0;
    }
}
