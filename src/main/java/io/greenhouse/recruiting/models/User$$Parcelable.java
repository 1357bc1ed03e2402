package io.greenhouse.recruiting.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.z8;

import io.greenhouse.recruiting.models.organization.Organization$$Parcelable;

import w8.a_2;
import w8.c;

public class User$$Parcelable
    implements Parcelable, c<User> {
  private User user;
  public static final Parcelable.Creator<User$$Parcelable> CREATOR = new Parcelable.Creator<User$$Parcelable>() {


    public User$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new User$$Parcelable(read(parcel, new a_2()));
    }

    public User$$Parcelable[] newArray(int size) {
      return new User$$Parcelable[size];
    }
  };

  public User$$Parcelable(User user) {
    this.user = user;
  }

  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(user, parcel, flags, new a_2());
  }

  public int describeContents() {
    return 0;
  }

  public User getParcel() {
    return user;
  }

  public static User read(Parcel parcel, a_2 identityCollection) {
    // The identity int always comes first, as write puts it there in both branches.
    int identity = parcel.readInt();
    if (identityCollection.a(identity)) {
      if (identityCollection.d(identity)) {
        throw new z8("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (User) identityCollection.b(identity);
    }
    int reservedIdentity = identityCollection.g();
    // Fields are read in exactly the order and types write uses: long id, four strings, then the
    // organization. Changing one side without the other shifts every later read.
    long id = parcel.readLong();
    String firstName = parcel.readString();
    String lastName = parcel.readString();
    String email = parcel.readString();
    User user = new User(id, firstName, lastName, email);
    // identityCollection.f gets the user under reservedIdentity before the organization is read,
    // and again under identity afterwards.
    identityCollection.f(reservedIdentity, user);
    user.setJobTitle(parcel.readString());
    user.setOrganization(Organization$$Parcelable.read(parcel, identityCollection));
    identityCollection.f(identity, user);
    return user;
  }

  public static void write(User user, Parcel parcel, int flags, a_2 identityCollection) {
    int identity = identityCollection.c(user);
    // When identityCollection.c returns anything but -1, only that int is written and no fields
    // follow.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The int from identityCollection.e is written ahead of the fields.
      parcel.writeInt(identityCollection.e(user));
      parcel.writeLong(user.getId());
      parcel.writeString(user.getFirstName());
      parcel.writeString(user.getLastName());
      parcel.writeString(user.getEmail());
      parcel.writeString(user.getJobTitle());
      Organization$$Parcelable.write(user.getOrganization(), parcel, flags, identityCollection);
    }
  }
}
