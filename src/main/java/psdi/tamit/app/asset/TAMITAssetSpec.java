/*
 * Asset specification record that, after the normal save, pushes its attribute value to the
 * configuration item linked to the owning asset when the global variable-sync option is on. A new
 * spec still at its class defaults first tries to copy the value from the CI instead. Three kinds
 * of spec are left to the CI side: specs owned by a CI spec, specs whose owner's owner is a CI,
 * and specs whose asset is changing its CI. isValueChangeFromDefault compares the current ALN,
 * numeric and table values against the defaults on the class-spec use-with row for ASSET.
 * getClassSpecUseWithAsset finds that row from either a class-spec owner or an asset's CLASSSPEC
 * set.
 */
package psdi.tamit.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.AssetSpec;
import psdi.app.assetcatalog.ClassSpecRemote;
import psdi.app.ci.CIRemote;
import psdi.app.ci.CISpec;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tamit.app.common.TAMITAssetCISyncUtil;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * <p>Title: TAMITAssetSpec.java</p>
 * <p>Description: It is to override the native AssetSpec for TLOAM development,
 * adding spec value synchronization with the linked CI.</p>
 */
public class TAMITAssetSpec extends AssetSpec implements TAMITAssetSpecRemote {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    /**
     * Passed to tamitLogHelper so entry, note and exit traces name this class.
     */
    private static final Class CLASS = TAMITAssetSpec.class;

    public TAMITAssetSpec(MboSet ms) throws
            MXException, RemoteException {
        super(ms);
    }

    public void save() throws MXException, RemoteException {
        final String METHOD = "save";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");
        // The base save runs first; every sync step below happens only after it completes.
        super.save();

        // assetOwner is set only when the owner is a TLOAM asset, and it holds that asset's own
        // owner, used below to skip specs saved through a CI.
        MboRemote owner = getOwner();
        MboRemote assetOwner = null;
        if (owner != null && owner instanceof TLOAMAssetRemote) {
            assetOwner = owner.getOwner();
        }
        if (!toBeDeleted() &&
            TAMITAssetCISyncUtil.getMaxVarSyncOption() &&
            (owner == null || !(owner instanceof CISpec))) {
            // When the owning asset's CI number is changing, the spec values are handled through
            // the CI, so the method exits early and logs its own exit trace.
            if (owner instanceof AssetRemote &&
                ((TLOAMAsset) owner).isCIChanged()) {
                //If CI Number is changing then it should take care of spec
                // values through CI.
                tamitLogHelper.debugExit(CLASS, METHOD, "");
                return;
            }

            boolean copiedDefaultSpecFromLinkCI = false;
            // A new spec that is unmodified, or still equal to its class defaults, takes the
            // linked CI's value; the returned flag records whether a copy happened, so the same
            // value is not pushed back below.
            if (this.toBeAdded() && !isValueChangeFromDefault()) {
                //copies the linked CI spec value
                copiedDefaultSpecFromLinkCI = TAMITAssetCISyncUtil.
                        syncCIAssetForNewSpec(this);
                tamitLogHelper.
                        debugNote(CLASS,
                                  METHOD,
                                  "TAMITAssetSpec save()- sync for new asset Spec - copy value from linked CI");
            }

            //Ignore if the spec value was just copied from the linked CI,
            //or if the asset's owner is a CI, because then the spec
            //is synchronized as part of the CI save.
            if (!copiedDefaultSpecFromLinkCI &&
                (assetOwner == null || !(assetOwner instanceof CIRemote))) {
                // The value is pushed to the CI only for a new, modified spec or when
                // isSpecModified reports a change.
                if ( (toBeAdded() && isModified()) || isSpecModified()) {
                    // The result only selects the debug message, and a failed sync does not stop
                    // the save.
                    boolean sync = TAMITAssetCISyncUtil.syncCIAssetSpec(this);
                    if (sync) {
                        tamitLogHelper.
                                debugNote(CLASS,
                                          METHOD,
                                          "TAMITAssetSpec save()- sync for asset Spec -  spec value is copied to linked CI");
                    }
                    else {
                        tamitLogHelper.
                                debugNote(CLASS,
                                          METHOD,
                                          "TAMITAssetSpec save()- sync for asset Spec to linked CI - Fail");
                    }
                }
            }
        }

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Returns true only when the record is modified and at least one of the ALN, numeric or table
     * values differs from its default, with text compared ignoring case. For example, a modified
     * spec with numvalue 5 against defaultnumvalue 0 returns true, while an unmodified one returns
     * false whatever its values are. With no ASSET use-with row it also returns false, so save
     * treats a new spec as default.
     */
    protected boolean isValueChangeFromDefault() throws MXException,
            RemoteException {
        //check if classspecuseobject value has been changed
        MboRemote classSpecUseWith = getClassSpecUseWithAsset();
        if (classSpecUseWith == null) {
            return false;
        }
        String defaultALNValue = classSpecUseWith.getString("defaultalnvalue");
        double defaultNumValue = classSpecUseWith.getDouble("defaultnumvalue");
        String defaultTableValue = classSpecUseWith.getString("defaulttablevalue");
        String currentALNValue = this.getString("alnvalue");
        double currentNumValue = this.getDouble("numvalue");
        String currentTableValue = this.getString("tablevalue");

        if (isModified()) {
            if ( (currentALNValue == null && defaultALNValue != null) ||
                (currentALNValue != null &&
                 !currentALNValue.equalsIgnoreCase(defaultALNValue)) ||
                currentNumValue != defaultNumValue ||
                (currentTableValue == null && defaultTableValue != null) ||
                  !getString("tablevalue").equalsIgnoreCase(defaultTableValue)) {
            return true;
            }
        }
        return false;
    }

    /**
     * Gets the use-with row through one of two paths. A class-spec owner uses its CLASSSPECUSEWITH
     * set directly. An asset owner uses the first CLASSSPEC row and then that row's
     * CLASSSPECUSEWITH set. Any other owner, a missing set or an absent class spec yields null.
     */
    protected MboRemote getClassSpecUseWithAsset() throws MXException,
            RemoteException {
        MboRemote owner = getOwner();
        MboSetRemote classSpecUseSet = null;
        if (owner instanceof ClassSpecRemote) {
            classSpecUseSet = owner.getMboSet("CLASSSPECUSEWITH");
        }
        else if (owner instanceof AssetRemote) {
            MboSetRemote classSpecSet = owner.getMboSet("CLASSSPEC");
            if (classSpecSet == null) {
                return null;
            }
            // Only the first class-spec row, index 0, is consulted.
            MboRemote classSpec = (MboRemote) classSpecSet.getMbo(0);
            if (classSpec == null) {
                return null;
            }
            classSpecUseSet = classSpec.getMboSet("CLASSSPECUSEWITH");
        }
        else {
            // unacceptable owner
            return null;
        }

        MboRemote classSpecUse = null;
        // Returns the first row whose objectname is ASSET, ignoring case, or null when none
        // matches.
        for (int i = 0, size = classSpecUseSet.count(); i < size; i++) {
            classSpecUse = (MboRemote) classSpecUseSet.getMbo(i);
            if (classSpecUse.getString("objectname")
                .equalsIgnoreCase("ASSET")) {
                return classSpecUse;
            }
        }
        return null;
    }

}
