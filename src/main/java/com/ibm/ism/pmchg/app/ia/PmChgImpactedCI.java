package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.ci.CIRemote;
import psdi.app.workorder.WOChangeRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 *
 * Mbo that represents an individual, impacted CI that showed up in an Impact Assessment.
 *
 */
public class PmChgImpactedCI extends Mbo implements PmChgImpactedCIRemote {

    private static final long serialVersionUID = -4488788156339579801L;

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    // Simple name for logging purposes
    private static final Class<PmChgImpactedCI> CLASS = PmChgImpactedCI.class;

    /**
     * Simple constructor
     *
     * @param ms
     * @throws RemoteException
     */
    public PmChgImpactedCI(MboSet ms) throws RemoteException {
        super(ms);

        PmChgLogHelper.debugExit(CLASS, "constructor", "");
    }

    @Override
    public void init() throws MXException {
        super.init();

        PmChgLogHelper.debugExit(CLASS, "init", "");

    }

    @Override
    /**
     * Copies the record key, site and organization from the
     * owner and the wonum from the owning wo change
     */
    public void add() throws MXException, RemoteException {

        String METHOD = "add";

        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        MboRemote owner = getOwner();

        if (owner != null) {
            // The impact row is keyed by the owner's wonum in recordkey; site and org follow the
            // owner so the row lands in the same site.
            setValue("recordkey", owner.getString("wonum"), 11L);
            setValue("siteid", owner.getString("siteid"), 11L);
            setValue("orgid", owner.getString("orgid"), 11L);

            // Go all the way up to the WoChange object
            MboRemote parentChange = owner.getOwner();

            while (parentChange != null && !(parentChange instanceof WOChangeRemote)) {
                parentChange = parentChange.getOwner();
            }

            // With no change anywhere above, wonum is left as it was and only recordkey ties the
            // row to its owner.
            if (parentChange != null) {
                setValue("wonum", parentChange.getString("wonum"), 11L);
            }

        }

        PmChgLogHelper.debugExit(CLASS, "add", "");
    }

    @Override
    public boolean hasOutage() throws MXException, RemoteException {

        String METHOD = "hasOutage";
        // Compares on the internal synonym value so a relabelled display value of the outage
        // domain still maps correctly.
        String internalOutageValue = getTranslator().toInternalString("PMCHGIAOUTAGESY", getString("OUTAGE"));

        // Any internal value other than NONE_KEY counts as an outage; an untranslatable value
        // counts as none.
        if (internalOutageValue != null) {
            return !internalOutageValue.equalsIgnoreCase("NONE_KEY");
        } else {
            PmChgLogHelper.debugNote(CLASS, "hasOutage", "no outage value could be found, assuming false");
            return false;
        }
    }

    @Override
    /**
     * Returns the first CI of the impacted CI relationship, or null.
     */
    public CIRemote getImpactedCI() throws MXException, RemoteException {

        CIRemote impactedCI = null;
        MboSetRemote impactCis = getMboSet(IMPACTED_CI_REL);

        // Only the first related CI is used; a non-CI mbo yields null, just as an empty
        // relationship does.
        if (!impactCis.isEmpty()) {
            MboRemote mbo = impactCis.getMbo(0);
            if (mbo instanceof CIRemote) {
                impactedCI = (CIRemote) mbo;
            }
        }

        return impactedCI;
    }

    @Override
    /**
     * Returns the first CI of the target CI relationship, or null.
     */
    public CIRemote getTargetCI() throws MXException, RemoteException {
        CIRemote targetCI = null;
        MboSetRemote targetCis = getMboSet(TARGET_CI_REL);

        if (!targetCis.isEmpty()) {
            MboRemote mbo = targetCis.getMbo(0);
            if (mbo instanceof CIRemote) {
                targetCI = (CIRemote) mbo;
            }
        }

        return targetCI;
    }

    /**
     * Don't let some things get copied
     */
    @Override
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {

        // These key fields are filled by add from the new owner, so copying them from the source
        // row would tie the copy to the old record.
        if (mvi.getName().equalsIgnoreCase("wonum") || mvi.getName().equalsIgnoreCase("orgid") || mvi.getName().equalsIgnoreCase("siteid") || mvi.getName().equalsIgnoreCase("recordkey")) {
            return true;
        }

        return super.skipCopyField(mvi);
    }

}
