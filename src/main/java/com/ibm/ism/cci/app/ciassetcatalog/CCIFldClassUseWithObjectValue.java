/*
 * Field class for the use-with object name that enforces one rule: a class used with ACTCI must be
 * global. validate runs the inherited checks first. For ACTCI, it then rejects the value with
 * ci/ActCIMustBeGlobal if the owning class spec, that spec's class structure, or the owning class
 * structure has pluspisglobal false. action runs the inherited action and then sets pluspisglobal
 * to true on the owner or on the related record instead. With no owner, both methods read the
 * related CLASSSTRUCTURE or CLASSSPEC record through relationships.
 */
package com.ibm.ism.cci.app.ciassetcatalog;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassSpec;
import psdi.app.assetcatalog.ClassSpecUseWith;
import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.FldClassUseWithObjectValue;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CCIFldClassUseWithObjectValue extends FldClassUseWithObjectValue {

    private static final Class CLASS = CCIFldClassUseWithObjectValue.class;

    public CCIFldClassUseWithObjectValue(MboValue mbv) throws MXException {
        super(mbv);
    }

    public void validate() throws MXException, RemoteException {

        final String METHOD = "validate";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        // Inherited validation runs first, so its errors are raised before the ACTCI check.
        super.validate();

        MboValue mbv = getMboValue();
        MboRemote thisMbo = mbv.getMbo();
        // The comparison ignores case, so actci also triggers the rule; any other object name
        // skips all of these checks.
        if (((thisMbo.getString("objectname")).equalsIgnoreCase("ACTCI"))) { // must be global

            MboRemote owner = thisMbo.getOwner();
            if (owner != null) {
                // For a class spec owner, both the spec and its class structure must be global; a
                // null class structure skips only the second check.
                if (owner instanceof ClassSpec) {
                    if (!owner.getBoolean("pluspisglobal")) {
                        throw new MXApplicationException("ci", "ActCIMustBeGlobal");
                    }
                    MboRemote classStructure = ((ClassSpec) owner).getClassStructure();
                    if (classStructure != null && !classStructure.getBoolean("pluspisglobal")) {
                        throw new MXApplicationException("ci", "ActCIMustBeGlobal");
                    }
                } else if (owner instanceof ClassStructure) {
                    if (!owner.getBoolean("pluspisglobal")) {
                        throw new MXApplicationException("ci", "ActCIMustBeGlobal");
                    }
                }

            } else {
                // Owner is null: retrieve the corresponding CLASSSTRUCTURE or CLASSSPEC
                // from the database.
                PmCciLogHelper.debugNote(CLASS, METHOD, "Owner is null. Going to database.");
                // getMbo(0) returns the first related record; if there is none, it is null and
                // that check is skipped.
                MboRemote classStructure = thisMbo.getMboSet("CLASSSTRUCTURE").getMbo(0);
                if (classStructure != null && !classStructure.getBoolean("pluspisglobal")) {
                    throw new MXApplicationException("ci", "ActCIMustBeGlobal");
                }
                // Only class spec use-with records also check their related CLASSSPEC; other
                // records are checked against CLASSSTRUCTURE alone.
                if (thisMbo instanceof ClassSpecUseWith) {
                    MboRemote classSpec = thisMbo.getMboSet("CLASSSPEC").getMbo(0);
                    if (classSpec != null && !classSpec.getBoolean("pluspisglobal")) {
                        throw new MXApplicationException("ci", "ActCIMustBeGlobal");
                    }
                }
            }

        }

        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }

    public void action() throws MXException, RemoteException {

        final String METHOD = "action";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        super.action();

        MboValue mbv = getMboValue();
        MboRemote thisMbo = mbv.getMbo();
        if (((thisMbo.getString("objectname")).equalsIgnoreCase("ACTCI"))) { // must be global

            MboRemote owner = thisMbo.getOwner();
            if (owner != null) {
                // Any non-global owner is set to global, whatever its type; a class spec owner's
                // class structure is not changed here.
                if (!owner.getBoolean("pluspisglobal")) {
                    PmCciLogHelper.debugNote(CLASS, METHOD, "Setting owner " + owner.getName() + " to global.");
                    owner.setValue("pluspisglobal", true, 3L);
                }
            } else {
                // Without an owner, a class spec use-with record updates only its CLASSSPEC, and
                // any other record updates only its CLASSSTRUCTURE.
                if (thisMbo instanceof ClassSpecUseWith) {
                    MboRemote classSpec = thisMbo.getMboSet("CLASSSPEC").getMbo(0);
                    if (classSpec != null && !classSpec.getBoolean("pluspisglobal")) {
                        PmCciLogHelper.debugNote(CLASS, METHOD, "Setting CLASSSPEC to global.");
                        classSpec.setValue("pluspisglobal", true, 3L);
                    }
                } else {
                    MboRemote classStructure = thisMbo.getMboSet("CLASSSTRUCTURE").getMbo(0);
                    if (classStructure != null && !classStructure.getBoolean("pluspisglobal")) {
                        PmCciLogHelper.debugNote(CLASS, METHOD, "Setting CLASSSTRUCTURE to global.");
                        classStructure.setValue("pluspisglobal", true, 3L);
                    }
                }
            }
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }
}
