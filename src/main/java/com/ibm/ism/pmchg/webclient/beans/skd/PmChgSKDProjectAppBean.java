/*
 * Overrides the scheduler project app's no-value return for the case where it was opened by app
 * link from a PmChgChangeAppBean. In that case, after saveYesNoCheck passes, it tells the change
 * bean, clears the change bean's return target and queues an applinkreturn event. It then pops
 * back to the change app itself. Every other case goes to the parent implementation.
 */
package com.ibm.ism.pmchg.webclient.beans.skd;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmchg.webclient.beans.change.PmChgChangeAppBean;
import com.ibm.tivoli.maximo.skd.beans.SKDProjectAppBean;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class PmChgSKDProjectAppBean extends SKDProjectAppBean
{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final Class<PmChgSKDProjectAppBean> CLASS = PmChgSKDProjectAppBean.class;

    public PmChgSKDProjectAppBean()
    {
        /* nothing to do */
    }

    /**
     * returnnovalue - override the skd returnnovalue. If this is for
     * PmChgChange then return NO for the returnFromSchedulerNoValue. Without a
     * previous app, app link bean or mbo set, or when the previous app is not
     * PmChgChange, the parent implementation is invoked.
     * 
     * @return 1
     * @throws MXException
     */
    public int returnnovalue() throws MXException
    {
        final String METHOD = "returnnovalue";
        PmChgLogHelper.debugEntry(CLASS, "returnnovalue", "");
        AppInstance prevApp = clientSession.getPreviousApp();
        PmChgChangeAppBean chgBean = null;
        try
        {
            // Any one of these three being null sends the call to the parent, so the link bean is
            // known to be present before it is tested and cast below.
            if ((prevApp == null) || (prevApp.getAppLinkBean() == null) || (getMboSet() == null))
            {
                return super.returnnovalue();
            } else if (prevApp.getAppLinkBean() instanceof PmChgChangeAppBean)
            {
                chgBean = (PmChgChangeAppBean) prevApp.getAppLinkBean();
                // When saveYesNoCheck is false none of the return steps run, and the method still
                // logs exit and returns 1.
                if (saveYesNoCheck())
                {
                    chgBean.returnFromSchedulerNoValue();
                    chgBean.setReturnComponentId(null);
                    chgBean.setReturnAttribute(null);
                    // The event is queued with the previous app's id before popApp. The link bean
                    // on prevApp is then cleared so that app no longer holds this link.
                    clientSession.queueEvent(new WebClientEvent("applinkreturn", prevApp.getId(), null, clientSession));
                    clientSession.popApp();

                    prevApp.setAppLinkBean(null);
                }
            } else
            {
                return super.returnnovalue();
            }
        } catch (RemoteException ex)
        {
            // A RemoteException is passed to handleRemoteException, and control then falls through
            // to return 1.
            handleRemoteException(ex);
        }
        PmChgLogHelper.debugExit(CLASS, "returnnovalue", "");
        return 1;
    } // returnnovalue

}// ------------------------------------------------------------------------- PmChgSKDProjectAppBean
