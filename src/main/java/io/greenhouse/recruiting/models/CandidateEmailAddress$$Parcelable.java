/*
 * Moves a CandidateEmailAddress through a Parcel. CREATOR and writeToParcel each start an empty
 * IdentityCollection and hand off to the static read and write, which must take the fields in the
 * same order. The collection gives each instance an int key. An instance met a second time in one
 * pass is written as its key alone, and read returns the object already built for that key.
 */
package io.greenhouse.recruiting.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

/**
 * Parcelable wrapper for CandidateEmailAddress. getParcel returns the wrapped instance itself, not
 * a copy.
 */
public class CandidateEmailAddress$$Parcelable implements Parcelable, ParcelWrapper<CandidateEmailAddress> {
    private CandidateEmailAddress candidateEmailAddress$$0;

    public static final Parcelable.Creator<CandidateEmailAddress$$Parcelable> CREATOR
            = new Parcelable.Creator<CandidateEmailAddress$$Parcelable>() {

        public CandidateEmailAddress$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Each read gets its own empty collection, as writeToParcel does, so keys written in
            // one parcel never resolve against another.
            return new CandidateEmailAddress$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public CandidateEmailAddress$$Parcelable[] newArray(int size) {
            return new CandidateEmailAddress$$Parcelable[size];
        }
    };

    public CandidateEmailAddress$$Parcelable(CandidateEmailAddress candidateEmailAddress$$2) {
        this.candidateEmailAddress$$0 = candidateEmailAddress$$2;
    }


    public CandidateEmailAddress getParcel() {
        // Returns the held instance itself, so changes made through it show in any later
        // writeToParcel.
        return candidateEmailAddress$$0;
    }


    public void writeToParcel(Parcel parcel$$3, int flags) {
        write(candidateEmailAddress$$0, parcel$$3, flags, new IdentityCollection());
    }


    public int describeContents() {
        return 0;
    }


    /**
     * Writes type, address, then id. read takes them in the same order.
     */
    public static void write(CandidateEmailAddress candidateEmailAddress$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        // A result of -1 means this collection has no key for the instance yet.
        int identity$$0 = identityMap$$0.getKey(candidateEmailAddress$$1);
        // When the lookup gives anything but -1, only that int is written and no fields follow.
        if (identity$$0 != -1) {
            parcel$$0.writeInt(identity$$0);
        } else {
            // put assigns the next key, which goes out first so that read can register the new
            // object under that same number.
            parcel$$0.writeInt(identityMap$$0.put(candidateEmailAddress$$1));
            parcel$$0.writeString(candidateEmailAddress$$1.type);
            parcel$$0.writeString(candidateEmailAddress$$1.address);
            parcel$$0.writeLong(candidateEmailAddress$$1.id);
        }
    }


    public static CandidateEmailAddress read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$1.readInt();
        CandidateEmailAddress candidateEmailAddress$$0;
        // A key already in the collection names an instance read earlier in this parcel, so that
        // object is shared instead of a second copy being built.
        if (identityMap$$1.containsKey(identity$$1)) {
            // A reserved key belongs to an instance whose fields are still being read, so
            // returning it would hand back a half-built object.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            candidateEmailAddress$$0 = (CandidateEmailAddress) identityMap$$1.get(identity$$1);
        } else {
            // The new object is registered under a reserved key before any field is read, which
            // lets a lookup made during the read detect the loop.
            int identity$$2 = identityMap$$1.reserve();
            candidateEmailAddress$$0 = new CandidateEmailAddress();
            identityMap$$1.put(identity$$2, candidateEmailAddress$$0);
            candidateEmailAddress$$0.type = parcel$$1.readString();
            candidateEmailAddress$$0.address = parcel$$1.readString();
            candidateEmailAddress$$0.id = parcel$$1.readLong();
            // Registering under the key taken from the parcel lets a later reference with that key
            // resolve to this object.
            identityMap$$1.put(identity$$1, candidateEmailAddress$$0);
        }
        return candidateEmailAddress$$0;
    }
}
