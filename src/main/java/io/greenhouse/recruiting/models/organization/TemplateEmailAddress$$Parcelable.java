/*
 * Wraps a TemplateEmailAddress so Android can pass it through a Parcel, writing and reading its
 * fields in one fixed order: the verified flag as an int, the type as its enum name or null, then
 * the inherited address and id through EmailAddress$$PackageHelper. Both directions share an
 * IdentityCollection, so an instance already seen in the same parcel is written as just its key
 * and read back as that same object. CREATOR feeds read into a new wrapper, and writeToParcel
 * feeds write with a fresh collection. The field order in write and read must stay identical, or
 * every later value is misread.
 */
package io.greenhouse.recruiting.models.organization;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import io.greenhouse.recruiting.models.EmailAddress$$PackageHelper;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class TemplateEmailAddress$$Parcelable
    implements Parcelable, ParcelWrapper<TemplateEmailAddress>
{

    /**
     * Android calls this to rebuild the wrapper from a parcel; each call starts a fresh
     * IdentityCollection, so shared references are only recognized within one parcel.
     */
    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<TemplateEmailAddress$$Parcelable>CREATOR = new Creator<TemplateEmailAddress$$Parcelable>() {


        @Override
        public TemplateEmailAddress$$Parcelable createFromParcel(android.os.Parcel parcel$$5) {
            return new TemplateEmailAddress$$Parcelable(TemplateEmailAddress$$Parcelable.read(parcel$$5, new IdentityCollection()));
        }

        @Override
        public TemplateEmailAddress$$Parcelable[] newArray(int size) {
            return new TemplateEmailAddress$$Parcelable[size] ;
        }

    }
    ;
    private TemplateEmailAddress templateEmailAddress$$0;

    public TemplateEmailAddress$$Parcelable(TemplateEmailAddress templateEmailAddress$$2) {
        this.templateEmailAddress$$0 = templateEmailAddress$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        TemplateEmailAddress$$Parcelable.write(templateEmailAddress$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(TemplateEmailAddress templateEmailAddress$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
        // getKey gives -1 for an object not yet written; otherwise only the existing key goes out,
        // so a repeated reference costs one int and is restored as the same instance.
        int identity$$1 = identity$$0.getKey(templateEmailAddress$$1);
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            // put assigns a new key, which is written before the fields because read expects the
            // key first.
            parcel$$1 .writeInt(identity$$0.put(templateEmailAddress$$1));
            parcel$$1 .writeInt(((templateEmailAddress$$1.verified)?1 : 0));
            if (templateEmailAddress$$1.type == null) {
                // A null string marks a missing type, and read maps it back to null.
                parcel$$1 .writeString(null);
            } else {
                parcel$$1 .writeString(templateEmailAddress$$1.type.name());
            }
            parcel$$1 .writeString(EmailAddress$$PackageHelper.accessEmailAddress$FG$address(templateEmailAddress$$1));
            parcel$$1 .writeLong(EmailAddress$$PackageHelper.accessEmailAddress$FG$id(templateEmailAddress$$1));
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public TemplateEmailAddress getParcel() {
        return templateEmailAddress$$0;
    }

    public static TemplateEmailAddress read(android.os.Parcel parcel$$3, IdentityCollection identity$$2) {
        int id$$1 = parcel$$3 .readInt();
        // A key seen before returns the earlier instance, but if that key is still marked
        // reserved, reading stops with ParcelerRuntimeException.
        if (identity$$2.containsKey(id$$1)) {
            if (identity$$2.isReserved(id$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((TemplateEmailAddress)identity$$2.get(id$$1));
        }
        // The new instance is registered under a reserved slot before its fields are read, and
        // under the parcel's key once it is complete.
        int identity$$3 = identity$$2.reserve();
        TemplateEmailAddress templateEmailAddress$$3 = new TemplateEmailAddress();
        identity$$2.put(identity$$3, templateEmailAddress$$3);
        templateEmailAddress$$3.verified = (parcel$$3 .readInt() == 1);
        String type$$0 = parcel$$3 .readString();
        // Enum.valueOf throws IllegalArgumentException for a name that is not a Type constant.
        templateEmailAddress$$3.type = ((type$$0 == null)?null:Enum.valueOf(TemplateEmailAddress.Type.class, type$$0));
        EmailAddress$$PackageHelper.accessEmailAddress$FS$address(templateEmailAddress$$3, parcel$$3 .readString());
        EmailAddress$$PackageHelper.accessEmailAddress$FS$id(templateEmailAddress$$3, parcel$$3 .readLong());
        identity$$2.put(id$$1, templateEmailAddress$$3);
        return templateEmailAddress$$3;
    }

}
