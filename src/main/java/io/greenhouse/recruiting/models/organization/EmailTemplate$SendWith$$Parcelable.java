/*
 * Parcels the SendWith enum in the same identity-tagged layout as the other wrappers here: an int
 * from the IdentityCollection, then the constant's name as a string. write and read agree that a
 * null constant becomes a null string and back. Unlike the other readers in this package, read
 * files the decoded value directly under the parcel's int without reserving a slot first. An enum
 * value is looked up rather than constructed field by field, so nothing is read between the key
 * and the finished value.
 */
package io.greenhouse.recruiting.models.organization;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class EmailTemplate$SendWith$$Parcelable implements Parcelable, ParcelWrapper<EmailTemplate.SendWith> {
    private EmailTemplate.SendWith sendWith$$0;
    
    public static final Parcelable.Creator<EmailTemplate$SendWith$$Parcelable> CREATOR = new Parcelable.Creator<EmailTemplate$SendWith$$Parcelable>() {
        @Override
        public EmailTemplate$SendWith$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new EmailTemplate$SendWith$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public EmailTemplate$SendWith$$Parcelable[] newArray(int size) {
            return new EmailTemplate$SendWith$$Parcelable[size];
        }
    };
    
    public EmailTemplate$SendWith$$Parcelable(EmailTemplate.SendWith sendWith$$2) {
        this.sendWith$$0 = sendWith$$2;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(sendWith$$0, parcel$$1, flags, new IdentityCollection());
    }
    
    
    /**
     * A constant already seen in this pass is written only as its key; a new one gets a key from
     * put, followed by its name.
     */
    public static void write(EmailTemplate.SendWith sendWith$$3, Parcel parcel$$3, int flags, IdentityCollection identity$$1) {
        int identity$$2 = identity$$1.getKey(sendWith$$3);
        if (identity$$2 != -1) {
            parcel$$3.writeInt(identity$$2);
            return;
        }
        parcel$$3.writeInt(identity$$1.put(sendWith$$3));
        // Only name() output is written, so the JSON spellings from the @JsonProperty annotations
        // never reach the parcel.
        parcel$$3.writeString(sendWith$$3 == null ? null : sendWith$$3.name());
    }
    
    public static EmailTemplate.SendWith read(Parcel parcel$$4, IdentityCollection identity$$4) {
        int identity$$5 = parcel$$4.readInt();
        EmailTemplate.SendWith sendWith$$0;
        // When the leading int is already known, the earlier value is returned and no name is read
        // from the parcel.
        if (identity$$4.containsKey(identity$$5)) {
            if (identity$$4.isReserved(identity$$5)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (EmailTemplate.SendWith) identity$$4.get(identity$$5);
        }
        String name = parcel$$4.readString();
        // Enum.valueOf throws IllegalArgumentException when the name matches no constant. For
        // example, "ORGANIZATION_EMAIL" maps back, but "organization_email" would not.
        sendWith$$0 = name == null ? null : Enum.valueOf(EmailTemplate.SendWith.class, name);
        identity$$4.put(identity$$5, sendWith$$0);
        return sendWith$$0;
    }
    
    @Override
    public EmailTemplate.SendWith getParcel() {
        return sendWith$$0;
    }
    }
