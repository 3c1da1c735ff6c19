package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;

/**
 * Bean for the active approvals; it only logs entry and exit and lets
 * events continue.
 */
public class PmChgActiveApprovalsBean extends DataBean  implements MboConstants,DataBeanListener
{

    // Define a class level debug variables for MXLOGGING
    private static final Class CLASS = PmChgActiveApprovalsBean.class;

    /**
     * Calls the parent initialization first so the bean is fully set up before the entry and exit
     * are logged.
     */
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        LogHelper.debugEntry(CLASS,"initialize()","");
        LogHelper.debugExit(CLASS,"initialize()","");
    }

    public int execute() throws MXException, RemoteException
    {
        LogHelper.debugEntry(CLASS,"execute()","");
        LogHelper.debugExit(CLASS,"execute() EVENT_CONTINUE","");
        // Returns 2, which the exit log names EVENT_CONTINUE, so the event goes on to further
        // handling.
        return 2;
    }

}
