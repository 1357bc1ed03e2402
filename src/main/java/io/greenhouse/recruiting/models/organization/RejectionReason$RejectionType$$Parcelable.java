/*
 * Parcels RejectionReason.RejectionType as an identity int, its id as a long and its name as a
 * string, and reads them back through the two-argument constructor. RejectionReason$$Parcelable
 * calls the static write and read with its own IdentityCollection, so a type that repeats across
 * reasons in one pass is written in full only once. Used on its own through CREATOR or
 * writeToParcel, each call starts a fresh collection, and keys from one pass mean nothing in
 * another.
 */
package io.greenhouse.recruiting.models.organization;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class RejectionReason$RejectionType$$Parcelable implements Parcelable, ParcelWrapper<RejectionReason.RejectionType> {
    /**
     * The wrapped type, set by the constructor and returned by getParcel.
     */
    private RejectionReason.RejectionType rejectionType$$0;
    
    public static final Parcelable.Creator<RejectionReason$RejectionType$$Parcelable> CREATOR = new Parcelable.Creator<RejectionReason$RejectionType$$Parcelable>() {
        @Override
        public RejectionReason$RejectionType$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new RejectionReason$RejectionType$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public RejectionReason$RejectionType$$Parcelable[] newArray(int size) {
            return new RejectionReason$RejectionType$$Parcelable[size];
        }
    };
    
    public RejectionReason$RejectionType$$Parcelable(RejectionReason.RejectionType rejectionType$$2) {
        this.rejectionType$$0 = rejectionType$$2;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(rejectionType$$0, parcel$$1, flags, new IdentityCollection());
    }
    
    
    public static void write(RejectionReason.RejectionType rejectionType$$3, Parcel parcel$$3, int flags, IdentityCollection identity$$1) {
        // A type already written in this pass, for example one shared by two rejection reasons, is
        // reduced to its key.
        int identity$$2 = identity$$1.getKey(rejectionType$$3);
        if (identity$$2 != -1) {
            parcel$$3.writeInt(identity$$2);
            return;
        }
        parcel$$3.writeInt(identity$$1.put(rejectionType$$3));
        // The id is written before the name, and read takes them in that same order; swapping
        // either side alone would misread the name as part of a long.
        parcel$$3.writeLong(rejectionType$$3.id);
        parcel$$3.writeString(rejectionType$$3.name);
    }
    
    public static RejectionReason.RejectionType read(Parcel parcel$$4, IdentityCollection identity$$4) {
        int identity$$5 = parcel$$4.readInt();
        RejectionReason.RejectionType rejectionType$$0;
        // When containsKey accepts the leading int, the earlier object is returned without reading an id or
        // name.
        if (identity$$4.containsKey(identity$$5)) {
            if (identity$$4.isReserved(identity$$5)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (RejectionReason.RejectionType) identity$$4.get(identity$$5);
        }
        // A slot is reserved before the fields are read and is filled by the put below once the
        // object exists.
        int reservedIdentity = identity$$4.reserve();
        long id = parcel$$4.readLong();
        String name = parcel$$4.readString();
        rejectionType$$0 = new RejectionReason.RejectionType( id, name );
        identity$$4.put(reservedIdentity, rejectionType$$0);
        // Filing the type under the parcel's int lets a later repeat of that key, such as from a
        // second reason, return this same instance.
        identity$$4.put(identity$$5, rejectionType$$0);
        return rejectionType$$0;
    }
    
    @Override
    public RejectionReason.RejectionType getParcel() {
        return rejectionType$$0;
    }
    }
