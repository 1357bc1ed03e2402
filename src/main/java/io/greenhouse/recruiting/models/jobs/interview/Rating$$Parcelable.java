/*
 * Carries a Rating value through an Android Parcel by writing an identity key followed by the
 * constant's name, then rebuilding it with Enum.valueOf. write and read each take an
 * IdentityCollection, so a value already handled within one parcel is written as its key alone and
 * restored from the registry. writeToParcel and the creator each start with a fresh registry, so
 * keys are only meaningful within one write and its matching read.
 */
package io.greenhouse.recruiting.models.jobs.interview;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

/**
* Parcel data for Rating
*/
public class Rating$$Parcelable
    implements Parcelable, ParcelWrapper<io.greenhouse.recruiting.models.jobs.interview.Rating> {

  private io.greenhouse.recruiting.models.jobs.interview.Rating rating$$0;

  public Rating$$Parcelable(io.greenhouse.recruiting.models.jobs.interview.Rating rating$$2) {
    rating$$0 = rating$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(rating$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(
      io.greenhouse.recruiting.models.jobs.interview.Rating rating$$1, Parcel parcel$$1,
      int flags, IdentityCollection identityRegistry) {
    // getKey gives -1 for a value not yet registered; any other key means only that key is
    // written, and read resolves it from its own registry.
    int identity = identityRegistry.getKey(rating$$1);
    if (identity != -1) {
      parcel$$1.writeInt(identity);
    } else {
      // put assigns a new key, and the name follows it; a null rating writes a null string, which
      // read turns back into null.
      parcel$$1.writeInt(identityRegistry.put(rating$$1));
      parcel$$1.writeString(rating$$1 == null ? null : rating$$1.name());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public io.greenhouse.recruiting.models.jobs.interview.Rating getParcel() {
    return rating$$0;
  }

  public static final Parcelable.Creator<io.greenhouse.recruiting.models.jobs.interview.Rating$$Parcelable> CREATOR =
      new Parcelable.Creator<io.greenhouse.recruiting.models.jobs.interview.Rating$$Parcelable>() {
        @Override
        public io.greenhouse.recruiting.models.jobs.interview.Rating$$Parcelable createFromParcel(
            Parcel parcel$$3) {
          return new io.greenhouse.recruiting.models.jobs.interview.Rating$$Parcelable(
              read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public io.greenhouse.recruiting.models.jobs.interview.Rating$$Parcelable[] newArray(
            int size) {
          return new io.greenhouse.recruiting.models.jobs.interview.Rating$$Parcelable[size];
        }
      };

  public static io.greenhouse.recruiting.models.jobs.interview.Rating read(Parcel parcel$$4,
      IdentityCollection identityRegistry) {
    int identity = parcel$$4.readInt();
    // A known key means this value was read earlier in the same parcel; a reserved key means it is
    // still being built, so reading stops here.
    if (identityRegistry.containsKey(identity)) {
      if (identityRegistry.isReserved(identity)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (io.greenhouse.recruiting.models.jobs.interview.Rating) identityRegistry.get(identity);
    } else {
      String enumName = parcel$$4.readString();
      io.greenhouse.recruiting.models.jobs.interview.Rating rating$$4;
      // Enum.valueOf throws IllegalArgumentException when the name matches no Rating constant, for
      // example after a constant is renamed.
      rating$$4 =
          enumName == null ? null
              : (io.greenhouse.recruiting.models.jobs.interview.Rating) Enum.valueOf(
                  io.greenhouse.recruiting.models.jobs.interview.Rating.class, enumName);
      // Registering the result under the key just read lets later copies of the same key resolve
      // to this value.
      identityRegistry.put(identity, rating$$4);
      return rating$$4;
    }
  }
}
