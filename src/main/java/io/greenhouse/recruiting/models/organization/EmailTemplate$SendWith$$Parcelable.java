package io.greenhouse.recruiting.models.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.z8;

import w8.a_2;
import w8.c;

/**
 * Parcel form of a bare SendWith value: a leading int, then the constant's name.
 */
public class EmailTemplate$SendWith$$Parcelable implements Parcelable, c<EmailTemplate.SendWith> {
    private EmailTemplate.SendWith sendWith$$0;
    
    public static final Parcelable.Creator<EmailTemplate$SendWith$$Parcelable> CREATOR = new Parcelable.Creator<EmailTemplate$SendWith$$Parcelable>() {
        @Override
        public EmailTemplate$SendWith$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new EmailTemplate$SendWith$$Parcelable(read(parcel$$0, new a_2()));
        }

        @Override
        public EmailTemplate$SendWith$$Parcelable[] newArray(int size) {
            return new EmailTemplate$SendWith$$Parcelable[size];
        }
    };
    
    public EmailTemplate$SendWith$$Parcelable(EmailTemplate.SendWith sendWith$$2) {
        this.sendWith$$0 = sendWith$$2;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(sendWith$$0, parcel$$1, flags, new a_2());
    }
    
    
    /**
     * A value that reaches the name step as null writes a null string, and read turns that back
     * into null.
     */
    public static void write(EmailTemplate.SendWith sendWith$$3, Parcel parcel$$3, int flags, a_2 identity$$1) {
        int identity$$2 = identity$$1.c(sendWith$$3);
        if (identity$$2 != -1) {
            parcel$$3.writeInt(identity$$2);
            return;
        }
        parcel$$3.writeInt(identity$$1.e(sendWith$$3));
        // Uses name(), not the JSON name, so this must agree with how EmailTemplate$$Parcelable
        // stores fromType only if a reader expects one format for both.
        parcel$$3.writeString(sendWith$$3 == null ? null : sendWith$$3.name());
    }
    
    public static EmailTemplate.SendWith read(Parcel parcel$$4, a_2 identity$$4) {
        int identity$$5 = parcel$$4.readInt();
        EmailTemplate.SendWith sendWith$$0;
        if (identity$$4.a(identity$$5)) {
            if (identity$$4.d(identity$$5)) throw new z8("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (EmailTemplate.SendWith) identity$$4.b(identity$$5);
        }
        String name = parcel$$4.readString();
        // No reservedIdentity is taken here. The constant is looked up by name rather than built
        // field by field.
        sendWith$$0 = name == null ? null : Enum.valueOf(EmailTemplate.SendWith.class, name);
        identity$$4.f(identity$$5, sendWith$$0);
        return sendWith$$0;
    }
    
    @Override
    public EmailTemplate.SendWith getParcel() {
        return sendWith$$0;
    }
    }
