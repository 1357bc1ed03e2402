/*
 * Writes a RejectionReason as an identity int, its id, its name and then its RejectionType, and
 * reads them back in the same order. The type is handed to
 * RejectionReason$RejectionType$$Parcelable with the same IdentityCollection. Because of this, a
 * RejectionType shared by several reasons is written once and comes back as one instance on read.
 * RejectionReason is built through its three-argument constructor, so its nested type has to be
 * fully read before the reason object exists.
 */
package io.greenhouse.recruiting.models.organization;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class RejectionReason$$Parcelable implements Parcelable, ParcelWrapper<RejectionReason> {
    private RejectionReason rejectionReason$$0;
    
    public static final Parcelable.Creator<RejectionReason$$Parcelable> CREATOR = new Parcelable.Creator<RejectionReason$$Parcelable>() {
        @Override
        public RejectionReason$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new RejectionReason$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public RejectionReason$$Parcelable[] newArray(int size) {
            return new RejectionReason$$Parcelable[size];
        }
    };
    
    public RejectionReason$$Parcelable(RejectionReason rejectionReason$$2) {
        this.rejectionReason$$0 = rejectionReason$$2;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(rejectionReason$$0, parcel$$1, flags, new IdentityCollection());
    }
    
    
    /**
     * A reason already seen in this pass is written only as its key.
     */
    public static void write(RejectionReason rejectionReason$$3, Parcel parcel$$3, int flags, IdentityCollection identity$$1) {
        int identity$$2 = identity$$1.getKey(rejectionReason$$3);
        if (identity$$2 != -1) {
            parcel$$3.writeInt(identity$$2);
            return;
        }
        parcel$$3.writeInt(identity$$1.put(rejectionReason$$3));
        parcel$$3.writeLong(rejectionReason$$3.id);
        parcel$$3.writeString(rejectionReason$$3.name);
        // The type is not written inline: its wrapper adds its own identity int, so a type already
        // written for an earlier reason costs only that int.
        RejectionReason$RejectionType$$Parcelable.write(rejectionReason$$3.rejectionType, parcel$$3, flags, identity$$1);
    }
    
    /**
     * Reads the key and returns the known instance if there is one; otherwise it reserves a slot
     * and reads id, name and then the nested type, which together are the constructor's arguments.
     */
    public static RejectionReason read(Parcel parcel$$4, IdentityCollection identity$$4) {
        int identity$$5 = parcel$$4.readInt();
        RejectionReason rejectionReason$$0;
        if (identity$$4.containsKey(identity$$5)) {
            // A key still marked reserved stops reading with ParcelerRuntimeException instead of
            // returning an unfinished entry.
            if (identity$$4.isReserved(identity$$5)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (RejectionReason) identity$$4.get(identity$$5);
        }
        int reservedIdentity = identity$$4.reserve();
        long id = parcel$$4.readLong();
        String name = parcel$$4.readString();
        // The type must be read before the reason is built, because the constructor takes it. So
        // the nested read happens before reservedIdentity is handed to put with this object.
        RejectionReason.RejectionType rejectionType = RejectionReason$RejectionType$$Parcelable.read(parcel$$4, identity$$4);
        rejectionReason$$0 = new RejectionReason(id, name, rejectionType);
        identity$$4.put(reservedIdentity, rejectionReason$$0);
        // The same object is passed to put for both the reserved slot and the int read from the
        // parcel.
        identity$$4.put(identity$$5, rejectionReason$$0);
        return rejectionReason$$0;
    }
    
    @Override
    public RejectionReason getParcel() {
        return rejectionReason$$0;
    }
    }
