/*
 * Carries an Organization through a Parcel. CREATOR and writeToParcel each open a fresh
 * IdentityCollection and call the static read and write, which keep the same field order. Within
 * one collection, an instance already written goes out again as its key only. read then returns
 * the object it built earlier for that key.
 */
package io.greenhouse.recruiting.models.organization;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

/**
 * Parcel form of Organization: a leading int, the id as a long, then the name.
 */
public class Organization$$Parcelable implements Parcelable, ParcelWrapper<Organization> {
    private Organization organization$$0;
    
    public static final Parcelable.Creator<Organization$$Parcelable> CREATOR = new Parcelable.Creator<Organization$$Parcelable>() {
        @Override
        public Organization$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new Organization$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public Organization$$Parcelable[] newArray(int size) {
            return new Organization$$Parcelable[size];
        }
    };
    
    public Organization$$Parcelable(Organization organization$$2) {
        this.organization$$0 = organization$$2;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(organization$$0, parcel$$1, flags, new IdentityCollection());
    }
    
    /**
     * Used both on its own and from User$$Parcelable.write, which passes in its own collection.
     */
    public static void write(Organization organization$$3, Parcel parcel$$3, int flags, IdentityCollection identity$$1) {
        // Any key but -1 means this instance was already written with the same collection, for
        // example earlier in a caller's own pass.
        int identity$$2 = identity$$1.getKey(organization$$3);
        if (identity$$2 != -1) {
            parcel$$3.writeInt(identity$$2);
            return;
        }
        // The key precedes the fields so that read can register the new object under it before
        // reading them.
        parcel$$3.writeInt(identity$$1.put(organization$$3));
        parcel$$3.writeLong(organization$$3.id);
        parcel$$3.writeString(organization$$3.name);
    }
    
    public static Organization read(Parcel parcel$$4, IdentityCollection identity$$4) {
        int identity$$5 = parcel$$4.readInt();
        Organization organization$$0;
        // A known key resolves to the instance already read from this parcel. If the key is still
        // only reserved, that instance is half built, and the read stops with an exception.
        if (identity$$4.containsKey(identity$$5)) {
            if (identity$$4.isReserved(identity$$5)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (Organization) identity$$4.get(identity$$5);
        }
        // The object goes under a reserved key before its id and name are read, and under the
        // parcel's key afterwards. A shared reference later in the parcel therefore gets this same
        // instance.
        int reservedIdentity = identity$$4.reserve();
        organization$$0 = new Organization();
        identity$$4.put(reservedIdentity, organization$$0);
        organization$$0.id = parcel$$4.readLong();
        organization$$0.name = parcel$$4.readString();
        identity$$4.put(identity$$5, organization$$0);
        return organization$$0;
    }
    
    @Override
    public Organization getParcel() {
        return organization$$0;
    }
}
