/*
 * Parcels an OrganizationConfig as four optional lists: settings, template email addresses,
 * rejection reasons and email templates. Each list is a count followed by its elements, and each
 * element goes through its own type's static write. A single IdentityCollection is passed down
 * through every element write and read. So an object that appears twice in the graph, such as the
 * same RejectionType under two reasons, is written in full once and afterwards only as its key,
 * then read back as one shared instance. read must consume the four lists in the same order that
 * write produced them; this order differs from the field order in OrganizationConfig, and only the
 * match between write and read matters.
 */
package io.greenhouse.recruiting.models.organization;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class OrganizationConfig$$Parcelable implements Parcelable, ParcelWrapper<OrganizationConfig> {
    /**
     * The wrapped config, returned by getParcel and written by writeToParcel.
     */
    private OrganizationConfig organizationConfig$$0;
    
    public static final Parcelable.Creator<OrganizationConfig$$Parcelable> CREATOR = new Parcelable.Creator<OrganizationConfig$$Parcelable>() {
        @Override
        public OrganizationConfig$$Parcelable createFromParcel(Parcel parcel$$0) {
            // A new IdentityCollection is made for each top-level read, so nothing carries over between separate
            // unparcel calls.
            return new OrganizationConfig$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public OrganizationConfig$$Parcelable[] newArray(int size) {
            return new OrganizationConfig$$Parcelable[size];
        }
    };
    
    public OrganizationConfig$$Parcelable(OrganizationConfig organizationConfig$$2) {
        this.organizationConfig$$0 = organizationConfig$$2;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        // A fresh collection here means that keys only have meaning within this one parcel pass.
        write(organizationConfig$$0, parcel$$1, flags, new IdentityCollection());
    }
    
    
    public static void write(OrganizationConfig organizationConfig$$3, Parcel parcel$$4, int flags, IdentityCollection identity$$2) {
        // A config already written in this pass is reduced to its key, and none of its lists are
        // written again.
        int identity$$3 = identity$$2.getKey(organizationConfig$$3);
        if (identity$$3 != -1) {
            parcel$$4.writeInt(identity$$3);
            return;
        }
        parcel$$4.writeInt(identity$$2.put(organizationConfig$$3));
        // A null list is written as count -1 and an empty one as 0, and read turns any negative
        // count back into null, so the two stay distinct. For example, null settings writes only
        // -1, while three settings write 3 followed by three entries.
        if (organizationConfig$$3.settings == null) {
            parcel$$4.writeInt(-1);
        } else {
            parcel$$4.writeInt(organizationConfig$$3.settings.size());
            for (Setting setting$$0 : organizationConfig$$3.settings) {
                // The same flags and identity collection are forwarded, so a Setting shared with
                // another part of the graph is written once.
                Setting$$Parcelable.write(setting$$0, parcel$$4, flags, identity$$2);
            }
        }
        if (organizationConfig$$3.templateEmailAddresses == null) {
            parcel$$4.writeInt(-1);
        } else {
            parcel$$4.writeInt(organizationConfig$$3.templateEmailAddresses.size());
            for (TemplateEmailAddress templateEmailAddress$$0 : organizationConfig$$3.templateEmailAddresses) {
                TemplateEmailAddress$$Parcelable.write(templateEmailAddress$$0, parcel$$4, flags, identity$$2);
            }
        }
        if (organizationConfig$$3.rejectionReasons == null) {
            parcel$$4.writeInt(-1);
        } else {
            parcel$$4.writeInt(organizationConfig$$3.rejectionReasons.size());
            for (RejectionReason rejectionReason$$0 : organizationConfig$$3.rejectionReasons) {
                RejectionReason$$Parcelable.write(rejectionReason$$0, parcel$$4, flags, identity$$2);
            }
        }
        if (organizationConfig$$3.emailTemplates == null) {
            parcel$$4.writeInt(-1);
        } else {
            parcel$$4.writeInt(organizationConfig$$3.emailTemplates.size());
            for (EmailTemplate emailTemplate$$0 : organizationConfig$$3.emailTemplates) {
                EmailTemplate$$Parcelable.write(emailTemplate$$0, parcel$$4, flags, identity$$2);
            }
        }
    }
    
    /**
     * Reads the leading key, returns an existing instance if the key is known, and otherwise
     * reserves a slot and builds the config. It then fills the four lists in write's order, using
     * each element type's static read with the same collection.
     */
    public static OrganizationConfig read(Parcel parcel$$5, IdentityCollection identity$$4) {
        int identity$$5 = parcel$$5.readInt();
        OrganizationConfig organizationConfig$$0;
        if (identity$$4.containsKey(identity$$5)) {
            if (identity$$4.isReserved(identity$$5)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (OrganizationConfig) identity$$4.get(identity$$5);
        }
        // The config is created and passed to put before any list is read, because the no-arg
        // constructor needs nothing from the parcel.
        int reservedIdentity = identity$$4.reserve();
        organizationConfig$$0 = new OrganizationConfig();
        identity$$4.put(reservedIdentity, organizationConfig$$0);
        int count$$0 = parcel$$5.readInt();
        ArrayList<Setting> arrayList$$0;
        if (count$$0 < 0) {
            arrayList$$0 = null;
        } else {
            // The list is pre-sized from the count read from the parcel, and elements are added in
            // the order they were written.
            arrayList$$0 = new ArrayList<Setting>(count$$0);
            for (int i$$0 = 0; i$$0 < count$$0; i$$0++) {
                // Because the collection is shared, an element that was written as a repeat key
                // comes back as the instance already built earlier in this pass.
                arrayList$$0.add(Setting$$Parcelable.read(parcel$$5, identity$$4));
            }
        }
        // The list is assigned straight to the protected field, which is possible because this
        // wrapper shares OrganizationConfig's package.
        organizationConfig$$0.settings = arrayList$$0;
        int count$$1 = parcel$$5.readInt();
        ArrayList<TemplateEmailAddress> arrayList$$1;
        if (count$$1 < 0) {
            arrayList$$1 = null;
        } else {
            arrayList$$1 = new ArrayList<TemplateEmailAddress>(count$$1);
            for (int i$$1 = 0; i$$1 < count$$1; i$$1++) {
                arrayList$$1.add(TemplateEmailAddress$$Parcelable.read(parcel$$5, identity$$4));
            }
        }
        organizationConfig$$0.templateEmailAddresses = arrayList$$1;
        int count$$2 = parcel$$5.readInt();
        ArrayList<RejectionReason> arrayList$$2;
        if (count$$2 < 0) {
            arrayList$$2 = null;
        } else {
            arrayList$$2 = new ArrayList<RejectionReason>(count$$2);
            for (int i$$2 = 0; i$$2 < count$$2; i$$2++) {
                arrayList$$2.add(RejectionReason$$Parcelable.read(parcel$$5, identity$$4));
            }
        }
        organizationConfig$$0.rejectionReasons = arrayList$$2;
        int count$$3 = parcel$$5.readInt();
        ArrayList<EmailTemplate> arrayList$$3;
        if (count$$3 < 0) {
            arrayList$$3 = null;
        } else {
            arrayList$$3 = new ArrayList<EmailTemplate>(count$$3);
            for (int i$$3 = 0; i$$3 < count$$3; i$$3++) {
                arrayList$$3.add(EmailTemplate$$Parcelable.read(parcel$$5, identity$$4));
            }
        }
        organizationConfig$$0.emailTemplates = arrayList$$3;
        // Filing the config under the parcel's own int as well lets a later repeat of that key
        // resolve to this instance.
        identity$$4.put(identity$$5, organizationConfig$$0);
        return organizationConfig$$0;
    }
    
    @Override
    public OrganizationConfig getParcel() {
        return organizationConfig$$0;
    }
    }
