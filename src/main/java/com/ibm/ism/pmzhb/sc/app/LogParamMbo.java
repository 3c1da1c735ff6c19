/*
 * Represents a single parameter of a log entry. On add it links itself to the owning entry by
 * copying that entry's ID. It copies like the other objects in this package, keeping SITEID and
 * ORGID and skipping other key attributes.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.mbo.ContentUidMbo;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class LogParamMbo extends ContentUidMbo implements LogParamMboRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
            + "\n5724-W78" + "\n(C) Copyright IBM Corp. 2010"
            + "\nAll Rights Reserved"
            + "\nUS Government Users Restricted Rights - Use, duplication or"
            + "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = LogParamMbo.class;

    private static final String LOGGER = "maximo.application.pmzhb";

    static final long serialVersionUID = 2616524468203330782L;

    public LogParamMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    public MboRemote duplicate() throws MXException, RemoteException {
        return copy();
    }

    public void add() throws MXException, RemoteException {
        final String METHOD = "add";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        super.add();

        // Copies the owner's PMZHBSLOGID into LOGENTRYID, so this record must be added under a log
        // entry owner. A null owner throws NullPointerException here, after super.add() has
        // already run.
        setValue(SCMBO.A_PMZHBSLOGP.LOGENTRYID.toString(), getOwner().getLong(
                "PMZHBSLOGID"));

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Returns true only for key attributes whose name is neither SITEID nor ORGID, ignoring case.
     * Those attributes are left out of a copy.
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
            MXException {
        // Do not exclude SITEID and ORGID
        if (!mvi.getAttributeName().equalsIgnoreCase("SITEID")
                && !mvi.getAttributeName().equalsIgnoreCase("ORGID")
                && mvi.isKey())
            return true;
        else
            return false;
    }

}
