/*
 * Wraps an InterviewStage as an Android Parcelable using the Parceler library's identity tracking.
 * write emits an identity key and then, for a stage not seen before, its id, name, the nullable
 * review count and the application count. read takes the same values in the same order to rebuild
 * the stage, and returns the earlier instance when a key repeats.
 */
package io.greenhouse.recruiting.models.jobs;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class InterviewStage$$Parcelable implements Parcelable, ParcelWrapper<InterviewStage> {

    private InterviewStage interviewStage;

    public InterviewStage$$Parcelable(InterviewStage interviewStage) {
        this.interviewStage = interviewStage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(interviewStage, parcel, flags, new IdentityCollection());
    }

    public static void write(InterviewStage interviewStage, Parcel parcel, int flags, IdentityCollection identitySet) {
        int parcelIdentity = identitySet.getKey(interviewStage);
        if(parcelIdentity == -1) {
            parcel.writeInt(identitySet.put(interviewStage));
            // The fields are read directly instead of through getters, which works because they
            // are protected and this class is in the same package. This writes the raw
            // applicationsCount, not what getApplicationsCount returns.
            parcel.writeLong(interviewStage.id);
            parcel.writeString(interviewStage.name);
            // The nullable Integer is stored with a marker: null writes only -1, while a value
            // such as 4 writes 1 and then 4.
            if(interviewStage.applicationsToReviewCount == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(interviewStage.applicationsToReviewCount);
            }
            parcel.writeInt(interviewStage.applicationsCount);
        } else {
            parcel.writeInt(parcelIdentity);
        }
    }

    public static InterviewStage read(Parcel parcel, IdentityCollection identitySet) {
        int identity = parcel.readInt();

        if(identitySet.containsKey(identity)) {
            if(identitySet.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (InterviewStage) identitySet.get(identity);
        }

        // Reserve a slot so nested references can resolve while this instance is being built
        int reservation = identitySet.reserve();
        // Arguments are evaluated left to right, so the id long is read before the name string,
        // matching the order used by write.
        InterviewStage interviewStage = new InterviewStage(parcel.readLong(), parcel.readString());
        identitySet.put(reservation, interviewStage);
        // A negative marker means no count follows; otherwise the next int is the count.
        if(parcel.readInt() < 0 ) {
            interviewStage.applicationsToReviewCount = null;
        } else {
            interviewStage.applicationsToReviewCount = parcel.readInt();
        }
        // This read restores the raw total, so getApplicationsCount on the rebuilt stage gives the
        // same result as on the original.
        interviewStage.applicationsCount = parcel.readInt();
        identitySet.put(identity, interviewStage);
        return interviewStage;
    }

    @Override
    public InterviewStage getParcel() {
        return this.interviewStage;
    }

    public static final Creator<InterviewStage$$Parcelable> CREATOR = new Creator<InterviewStage$$Parcelable>() {
        @Override
        public InterviewStage$$Parcelable createFromParcel(Parcel source) {
            return new InterviewStage$$Parcelable(InterviewStage$$Parcelable.read(source, new IdentityCollection()));
        }

        @Override
        public InterviewStage$$Parcelable[] newArray(int size) {
            return new InterviewStage$$Parcelable[size];
        }
    };

}
