/*
 * Writes a User to an Android Parcel and rebuilds it from one, wrapping the User for Parcelable
 * use. An IdentityCollection tracks instances, so a User already written or read is referenced by
 * an int instead of being repeated. write and read must handle fields in the same order: id, first
 * name, last name, email, job title, then the organization through Organization$$Parcelable, which
 * shares the same collection.
 */
package io.greenhouse.recruiting.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import io.greenhouse.recruiting.models.organization.Organization$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class User$$Parcelable
    implements Parcelable, ParcelWrapper<User> {
  private User user;
  public static final Parcelable.Creator<User$$Parcelable> CREATOR = new Parcelable.Creator<User$$Parcelable>() {


    public User$$Parcelable createFromParcel(android.os.Parcel parcel) {
      // Each top-level read starts with a fresh collection, so identities are only resolved within
      // one parcel.
      return new User$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public User$$Parcelable[] newArray(int size) {
      return new User$$Parcelable[size];
    }
  };

  public User$$Parcelable(User user) {
    this.user = user;
  }

  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(user, parcel, flags, new IdentityCollection());
  }

  public int describeContents() {
    return 0;
  }

  public User getParcel() {
    return user;
  }

  public static User read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    // A known identity means the User was already handled; if the collection marks it reserved,
    // reading throws, and otherwise the stored User is returned without reading any fields.
    if (identityCollection.containsKey(identity)) {
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (User) identityCollection.get(identity);
    }
    int reservedIdentity = identityCollection.reserve();
    // Reads in the exact order write uses; the four constructor fields come first because the User
    // is built from them before the rest are set.
    long id = parcel.readLong();
    String firstName = parcel.readString();
    String lastName = parcel.readString();
    String email = parcel.readString();
    User user = new User(id, firstName, lastName, email);
    // identityCollection.put gets the user under reservedIdentity before the organization is read,
    // and again under identity afterwards.
    identityCollection.put(reservedIdentity, user);
    user.setJobTitle(parcel.readString());
    user.setOrganization(Organization$$Parcelable.read(parcel, identityCollection));
    identityCollection.put(identity, user);
    return user;
  }

  public static void write(User user, Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(user);
    // When identityCollection.getKey returns anything but -1, only that int is written and no fields
    // follow.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The int from identityCollection.put is written ahead of the fields.
      parcel.writeInt(identityCollection.put(user));
      parcel.writeLong(user.getId());
      parcel.writeString(user.getFirstName());
      parcel.writeString(user.getLastName());
      parcel.writeString(user.getEmail());
      parcel.writeString(user.getJobTitle());
      Organization$$Parcelable.write(user.getOrganization(), parcel, flags, identityCollection);
    }
  }
}
