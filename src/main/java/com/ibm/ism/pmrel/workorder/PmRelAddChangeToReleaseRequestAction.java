package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.PmRelCopyRight;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Custom action that adds the change to the release request through the related records helper.
 * 
 */
@SuppressWarnings("serial")
public class PmRelAddChangeToReleaseRequestAction implements ActionCustomClass, MboConstants {

    /**
     * The license
     */
    public static final String COPYRIGHT = PmRelCopyRight.CCMDB_COPYRIGHT;

    /**
     * The Logger for this class
     */
    private static final Class CLASS = PmRelAddChangeToReleaseRequestAction.class;

    /**
     * Entry method for the custom action.
     * 
     * @param request
     *            The target request
     * @param params
     *            Any parameters passed
     * @throws MXException
     *             If any MboException is thrown from call into Maximo.
     * @throws RemoteException
     *             If any exceptions occurs in the remote call.
     * @see #applyCustomAction(MboRemote, Object[])
     */
    public void applyCustomAction(MboRemote request, Object[] params) throws MXException, RemoteException {
        final String METHOD = "applyCustomAction";
        // The METHOD constant keeps the entry and exit trace names consistent.
        PmRelLogHelper.debugEntry(CLASS, METHOD, "");
        
        PmRelRelatedRecordsHelper helper = new PmRelRelatedRecordsHelper();
        // The cast needs a local Mbo; a caller passing any other MboRemote implementation gets a
        // ClassCastException. The linking itself is done by the helper, so this class only adds
        // entry and exit tracing.
        helper.execute((Mbo) request, true);

        PmRelLogHelper.debugExit(CLASS, METHOD, "");
    }
}
