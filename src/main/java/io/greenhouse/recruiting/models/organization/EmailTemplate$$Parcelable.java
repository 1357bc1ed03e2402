/*
 * Flattens an EmailTemplate into an Android Parcel and rebuilds it from one, field by field in a
 * fixed order. The Parcelable side (CREATOR, writeToParcel) starts each top-level pass with a new
 * IdentityCollection and hands off to the static write and read. Other wrappers, such as
 * OrganizationConfig$$Parcelable, call those static methods with their own shared collection. Each
 * template is led by an int from the IdentityCollection, so a template already written in the same
 * pass is written again only as that int. Any change to the order or encoding of a field in write
 * must be mirrored exactly in read.
 */
package io.greenhouse.recruiting.models.organization;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class EmailTemplate$$Parcelable implements Parcelable, ParcelWrapper<EmailTemplate> {
    /**
     * The wrapped template: set by the constructor, written by writeToParcel and returned by
     * getParcel.
     */
    private EmailTemplate template$$0;
    
    public static final Parcelable.Creator<EmailTemplate$$Parcelable> CREATOR = new Parcelable.Creator<EmailTemplate$$Parcelable>() {
        @Override
        public EmailTemplate$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new EmailTemplate$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public EmailTemplate$$Parcelable[] newArray(int size) {
            return new EmailTemplate$$Parcelable[size];
        }
    };
    
    public EmailTemplate$$Parcelable(EmailTemplate template$$2) {
        this.template$$0 = template$$2;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(template$$0, parcel$$1, flags, new IdentityCollection());
    }
    
    
    public static void write(EmailTemplate template$$3, Parcel parcel$$3, int flags, IdentityCollection identity$$1) {
        // When getKey gives anything but -1, only that int is written and no fields follow it.
        int identity$$2 = identity$$1.getKey(template$$3);
        if (identity$$2 != -1) {
            parcel$$3.writeInt(identity$$2);
            return;
        }
        // The key from put comes before the fields, and read files the rebuilt template under this
        // same int.
        parcel$$3.writeInt(identity$$1.put(template$$3));
        parcel$$3.writeLong(template$$3.id);
        parcel$$3.writeString(template$$3.name);
        parcel$$3.writeString(template$$3.templateType);
        parcel$$3.writeString(template$$3.htmlBody);
        // Each boxed Long is written as a marker int and then the long only when it is present,
        // and read tests the marker with < 0. For example, a null userEmailId is written as just
        // -1, while 42 is written as 1 and then 42.
        if (template$$3.userEmailId == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(1);
            parcel$$3.writeLong(template$$3.userEmailId.longValue());
        }
        EmailTemplate.SendWith fromType = template$$3.fromType;
        // The enum is stored by its constant name and null stays null; read maps the name back
        // with Enum.valueOf.
        parcel$$3.writeString(fromType == null ? null : fromType.name());
        parcel$$3.writeString(template$$3.subject);
        // The boolean travels as 1 or 0, and read treats only 1 as true.
        parcel$$3.writeInt(template$$3.defaultTemplate ? 1 : 0);
        parcel$$3.writeString(template$$3.textBody);
        if (template$$3.organizationEmailId == null) {
            parcel$$3.writeInt(-1);
        } else {
            parcel$$3.writeInt(1);
            parcel$$3.writeLong(template$$3.organizationEmailId.longValue());
        }
    }
    
    /**
     * Reads the leading int first. A known key returns the shared instance; otherwise a slot is
     * reserved and the template is built from id and name, the only constructor arguments. The
     * remaining fields are then set in exactly the order write produced them.
     */
    public static EmailTemplate read(Parcel parcel$$4, IdentityCollection identity$$4) {
        int identity$$5 = parcel$$4.readInt();
        if (identity$$4.containsKey(identity$$5)) {
            // A key that is marked reserved ends reading with ParcelerRuntimeException instead of
            // returning its entry.
            if (identity$$4.isReserved(identity$$5)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (EmailTemplate) identity$$4.get(identity$$5);
        }
        int reservedIdentity = identity$$4.reserve();
        long id = parcel$$4.readLong();
        String name = parcel$$4.readString();
        EmailTemplate emailTemplate = new EmailTemplate(id, name);
        // The new template is filed under the reserved slot before the remaining fields are read.
        identity$$4.put(reservedIdentity, emailTemplate);
        emailTemplate.templateType = parcel$$4.readString();
        emailTemplate.htmlBody = parcel$$4.readString();
        Long userEmailId = parcel$$4.readInt() < 0 ? null : Long.valueOf(parcel$$4.readLong());
        emailTemplate.userEmailId = userEmailId;
        String sendWith = parcel$$4.readString();
        emailTemplate.fromType = sendWith == null ? null : Enum.valueOf(EmailTemplate.SendWith.class, sendWith);
        emailTemplate.subject = parcel$$4.readString();
        emailTemplate.defaultTemplate = parcel$$4.readInt() == 1;
        emailTemplate.textBody = parcel$$4.readString();
        Long organizationEmailId = parcel$$4.readInt() < 0 ? null : Long.valueOf(parcel$$4.readLong());
        emailTemplate.organizationEmailId = organizationEmailId;
        // Filing the template under the parcel's int means that a later repeat of that int in the
        // same pass returns this instance from the branch above.
        identity$$4.put(identity$$5, emailTemplate);
        return emailTemplate;
    }
    
    @Override
    public EmailTemplate getParcel() {
        return template$$0;
    }
    }
