/*
 * Wraps a Session so it can be passed as an Android Parcelable through the Parceler library.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection. The static write and read
 * methods pass that collection on to the nested AppState and User writers, so an object met twice
 * is stored once and read back as the same instance. The fields are written and read in one fixed
 * order, so write and read must always be changed together.
 */
package io.greenhouse.recruiting.models.auth;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import io.greenhouse.recruiting.models.AppState$$Parcelable;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.models.User$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Session$$Parcelable implements Parcelable, ParcelWrapper<Session> {

    private Session session;

    public Session$$Parcelable(Session session) {
        this.session = session;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write gets its own collection, and every nested write call shares that
        // one collection.
        write(session, parcel, flags, new IdentityCollection());
    }

    /**
     * The identity key always goes out first. A session not seen before (getKey gives -1) gets a
     * new key, followed by the auth token, app state, navigation, base web URL, base API URL and
     * user. A session already written emits only its earlier key, so the reader can return the
     * instance it already built.
     */
    public static void write(Session session, Parcel parcel, int flags, IdentityCollection identitySet) {
        int parcelIdentity = identitySet.getKey(session);
        if(parcelIdentity == -1) {
            parcel.writeInt(identitySet.put(session));
            parcel.writeString(session.getAuthToken());
            AppState$$Parcelable.write(session.getAppState(), parcel, flags, identitySet);
            // Navigation is written through its own Parcelable support and does not use the
            // identity collection, so repeated Navigation references are not merged.
            parcel.writeParcelable(session.getNavigation(), flags);
            parcel.writeString(session.getBaseWebUrl());
            parcel.writeString(session.getBaseApiUrl());
            User$$Parcelable.write(session.getAuthenticatedUser(), parcel, flags, identitySet);
        } else {
            parcel.writeInt(parcelIdentity);
        }
    }

    public static Session read(Parcel parcel, IdentityCollection identitySet) {
        int identity = parcel.readInt();

        // A known key means this session was already read from the same parcel. A key that is only
        // reserved means that session is still being built, which read cannot resolve, so it
        // throws.
        if(identitySet.containsKey(identity)) {
            if(identitySet.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Session) identitySet.get(identity);
        }

        // Reserve a slot so nested references can resolve while this instance is being built
        int reservation = identitySet.reserve();
        // The constructor takes the auth token, which is the first string written after the key.
        // The slot is filled with the new instance before any nested value is read.
        Session session = new Session(parcel.readString());
        identitySet.put(reservation, session);
        session.setAppState(AppState$$Parcelable.read(parcel, identitySet));
        session.setNavigation((Navigation) parcel.readParcelable(Session$$Parcelable.class.getClassLoader()));
        session.setBaseWebUrl(parcel.readString());
        session.setBaseApiUrl(parcel.readString());
        session.setAuthenticatedUser(User$$Parcelable.read(parcel, identitySet));
        // Stores the finished instance under the key read from the parcel, so any later reference
        // to that key returns it.
        identitySet.put(identity, session);
        return session;
    }

    @Override
    public Session getParcel() {
        return this.session;
    }

    public static final Creator<Session$$Parcelable> CREATOR = new Creator<Session$$Parcelable>() {
        @Override
        public Session$$Parcelable createFromParcel(Parcel source) {
            return new Session$$Parcelable(Session$$Parcelable.read(source, new IdentityCollection()));
        }

        @Override
        public Session$$Parcelable[] newArray(int size) {
            return new Session$$Parcelable[size];
        }
    };

}
