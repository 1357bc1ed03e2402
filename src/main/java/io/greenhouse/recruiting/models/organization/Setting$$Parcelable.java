/*
 * Carries a Setting through a Parcel. CREATOR and writeToParcel each open a fresh
 * IdentityCollection and pass it to the static read and write, whose field order must match.
 * Within one collection a setting is written in full once; any repeat is just its key. On reading,
 * that key returns the object already built.
 */
package io.greenhouse.recruiting.models.organization;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

/**
 * Parcel form of Setting: a leading int, the name, then enabled as 1 or 0.
 */
public class Setting$$Parcelable implements Parcelable, ParcelWrapper<Setting> {
    private Setting setting$$0;
    
    public static final Parcelable.Creator<Setting$$Parcelable> CREATOR = new Parcelable.Creator<Setting$$Parcelable>() {
        @Override
        public Setting$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new Setting$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public Setting$$Parcelable[] newArray(int size) {
            return new Setting$$Parcelable[size];
        }
    };
    
    public Setting$$Parcelable(Setting setting$$2) {
        this.setting$$0 = setting$$2;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(setting$$0, parcel$$1, flags, new IdentityCollection());
    }
    
    /**
     * Used both on its own and from OrganizationConfig$$Parcelable.write, which passes in its own
     * collection.
     */
    public static void write(Setting setting$$3, Parcel parcel$$3, int flags, IdentityCollection identity$$1) {
        // A result of -1 means the collection has no key for this setting yet; anything else is an
        // earlier key, and only it is written.
        int identity$$2 = identity$$1.getKey(setting$$3);
        if (identity$$2 != -1) {
            parcel$$3.writeInt(identity$$2);
            return;
        }
        parcel$$3.writeInt(identity$$1.put(setting$$3));
        parcel$$3.writeString(setting$$3.name);
        // The boolean goes out as an int. read treats only 1 as true, so this 1-or-0 choice must
        // match it.
        parcel$$3.writeInt(setting$$3.enabled ? 1 : 0);
    }
    
    public static Setting read(Parcel parcel$$4, IdentityCollection identity$$4) {
        int identity$$5 = parcel$$4.readInt();
        Setting setting$$0;
        // A known key returns the earlier object, unless that key is still reserved, meaning the
        // setting is mid-read; that case throws.
        if (identity$$4.containsKey(identity$$5)) {
            if (identity$$4.isReserved(identity$$5)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (Setting) identity$$4.get(identity$$5);
        }
        // Reserving a key and registering the object first, then registering it again under the
        // parcel's key at the end, lets repeated references share one instance.
        int reservedIdentity = identity$$4.reserve();
        setting$$0 = new Setting();
        identity$$4.put(reservedIdentity, setting$$0);
        setting$$0.name = parcel$$4.readString();
        // Only 1 reads as true; 0 or any other int gives false.
        setting$$0.enabled = (parcel$$4.readInt() == 1);
        identity$$4.put(identity$$5, setting$$0);
        return setting$$0;
    }
    
    @Override
    public Setting getParcel() {
        return setting$$0;
    }
}
