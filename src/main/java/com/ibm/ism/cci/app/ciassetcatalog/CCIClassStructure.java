/*
 * Extends the plus-p class structure record with three boolean flags: copy value, run in
 * background and already prompted. The flags are held only in this object and are logged at debug
 * level on every get and set. At load, init marks the record read-only when its classstructureid
 * matches either the generic asset class ID or the generic CI class ID from Util.
 * applyDownHierarchy copies the three flags from the class structure that owns the given class
 * spec, and then delegates to the superclass's applyDownHierarchy.
 */
package com.ibm.ism.cci.app.ciassetcatalog;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassSpec;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.plusp.app.assetcatalog.PlusPClassStructure;
import psdi.tamit.app.common.Util;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CCIClassStructure extends PlusPClassStructure implements CCIClassStructureRemote {

    static final long serialVersionUID = -968884512764942445L;

    private static final Class CLASS = CCIClassStructure.class;

    /**
     * Plain instance field, not a database attribute, so it starts false for each new object; the
     * other two flags behave the same way.
     */
    private boolean copyValue = false;
    private boolean runInBackground = false;
    private boolean alreadyPrompted = false;

    public CCIClassStructure(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * Sets the copy-value flag and logs the record's classstructureid together with the new value.
     */
    public void toCopyValue(boolean toCopy) throws MXException, RemoteException {
        copyValue = toCopy;
        PmCciLogHelper.debugExit(CLASS, "toCopyValue", getString("classstructureid") + " copyValue set to " + copyValue);
    }

    public boolean getCopyValue() throws MXException, RemoteException {
        PmCciLogHelper.debugExit(CLASS, "getCopyValue", getString("classstructureid") + ": " + copyValue);
        return copyValue;
    }

    public void setRunInBackground(boolean val) throws MXException, RemoteException {
        runInBackground = val;
        PmCciLogHelper.debugExit(CLASS, "setRunInBackground", getString("classstructureid") + "runInBackground = " + val);
    }

    public boolean getRunInBackground() throws MXException, RemoteException {
        PmCciLogHelper.debugExit(CLASS, "getRunInBackground", getString("classstructureid") + ": " + runInBackground);
        return runInBackground;
    }

    public void setAlreadyPrompted(boolean val) throws MXException, RemoteException {
        alreadyPrompted = val;
        PmCciLogHelper.debugExit(CLASS, "setAlreadyPrompted", getString("classstructureid") + "alreadyPrompted = " + val);
    }

    public boolean getAlreadyPrompted() throws MXException, RemoteException {
        PmCciLogHelper.debugExit(CLASS, "getAlreadyPrompted", getString("classstructureid") + ": " + alreadyPrompted);
        return alreadyPrompted;
    }

    /**
     * Marks the generic asset class and the generic CI class records with READONLY right after
     * loading.
     */
    @Override
    public void init() throws MXException {
        final String METHOD = "init";
        PmCciLogHelper.debugEntry(CLASS, "init", "");
        // The inherited init runs first, so its setup is finished before the read-only check reads
        // classstructureid.
        super.init();

        try {
            String genericAssetClassID = Util.getGenericAssetClassID();
            String genericCIClassID = Util.getGenericCIClassID();
            // Each generic ID must be non-null and non-empty before it is compared, so an unset ID
            // never matches a record; a match on either ID is enough to set READONLY.
            if (((genericAssetClassID != null && !genericAssetClassID.isEmpty() && genericAssetClassID.equals(this.getString("classstructureid")))) || ((genericCIClassID != null && !genericCIClassID.isEmpty() && genericCIClassID.equals(this.getString("classstructureid"))))) {
                this.setFlag(MboConstants.READONLY, true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new MXApplicationException("system", "remoteexception");
        }
        PmCciLogHelper.debugExit(CLASS, "init", "");
    }

    public void applyDownHierarchy(MboRemote classSpec) throws MXException, RemoteException {

        final String METHOD = "applyDownHierarchy";
        PmCciLogHelper.debugEntry(CLASS, "applyDownHierarchy", getString("classstructureid"));

        // A null class spec skips the flag copy but still reaches the superclass call.
        if (classSpec != null) {
            // Both casts require the spec to be a ClassSpec and its class structure to be a
            // CCIClassStructure; any other type raises ClassCastException.
            MboRemote classStruct = ((ClassSpec) classSpec).getClassStructure();
            if (classStruct != null) {
                this.setAlreadyPrompted(((CCIClassStructure) classStruct).getAlreadyPrompted());
                this.setRunInBackground(((CCIClassStructure) classStruct).getRunInBackground());
                this.toCopyValue(((CCIClassStructure) classStruct).getCopyValue());
            }
        }
        // The flags are copied before this call, so they are already in place when the superclass
        // logic runs.
        super.applyDownHierarchy(classSpec);
        PmCciLogHelper.debugExit(CLASS, "applyDownHierarchy", "");

    }
}
