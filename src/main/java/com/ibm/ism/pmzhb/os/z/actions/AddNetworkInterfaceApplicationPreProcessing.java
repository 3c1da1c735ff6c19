/*
 * Makes sure a landscape work order has a PMZHBOZMANI data record, adding one stamped with the
 * work order's number and site when none exists. The record is reached through the same
 * "PMZHB*"-prefixed relationship name that the post-processing action later reads from and
 * deletes.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class AddNetworkInterfaceApplicationPreProcessing implements ActionCustomClass, MboConstants {
    private static final Class CLASS = AddNetworkInterfaceApplicationPreProcessing.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n"
                                               + "(C) Copyright Example Corp. 2010\nAll Rights Reserved\n"
                                               + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
        final String METHOD_NAME = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // A null MBO or one of the wrong type is reported as a missing "mbo" argument.
        if ((mbo == null) || (!(mbo instanceof LandscapeWorkorderMboRemote))) {
            throw new PmZhbOSZSystemException("CTJZH7710E_MISSING_ARGUMENTS", new Object[] { CLASS, METHOD_NAME,
                    "mbo" });
        }

        LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
        // Get the PMZHBOZMANI instance.
        String aniMboSetNameByRel = "PMZHB*" + SOA_MBO.PMZHBOZMANI.PMZHBOZMANI.toString();
        // Both this action and the post-processing action reach the record through this
        // relationship name.
        MboSetRemote aniMboSet = lwo.getMboSet(aniMboSetNameByRel);
        // A missing relationship set raises CTJZH7701E and passes the work order and "LSWO" to the
        // exception.
        if (aniMboSet == null) {
            throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND", new Object[] { CLASS, METHOD_NAME,
                    aniMboSetNameByRel }, lwo, "LSWO");
        }

        // A record is created only when the set is empty, so running twice adds no duplicate and
        // an existing record is left as it is.
        if (aniMboSet.count() == 0) {
            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Creating PMZHBOZMANI Instance");
            MboRemote aniMbo = aniMboSet.add();
            // Work order number and site id are copied so the new record belongs to this work
            // order.
            aniMbo.setValue(SOA_MBO.A_PMZHBOZMANI.WONUM.toString(), lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
            aniMbo.setValue(SOA_MBO.A_PMZHBOZMANI.SITEID.toString(), lwo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString()));
        }
    }
}
