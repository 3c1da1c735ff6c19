/*
 * An action whose applyCustomAction leaves the record unchanged, ignores its params and only
 * writes debug entry, note and exit lines.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class DummyWorkflowAction implements ActionCustomClass {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
            + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Identify the source class and the logger category in each LogHelper call.
     */
    private static final Class CLASS = DummyWorkflowAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    @Override
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Do nothing");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
}
