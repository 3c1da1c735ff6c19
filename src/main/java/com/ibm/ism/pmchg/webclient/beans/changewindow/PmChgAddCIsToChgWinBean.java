package com.ibm.ism.pmchg.webclient.beans.changewindow;

import com.ibm.ism.pmchg.app.changewindow.PmChgChangeWindowRemote;
import com.ibm.ism.pmchg.util.PmChgUtil;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.ci.CIRemote;
import psdi.app.ci.CISetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.beans.common.SelectMoreCIsBean;
import psdi.webclient.system.beans.DataBean;

/**
 * Bean class that allows the user to select CIs from the list
 * of available CIs and add them to the set of CIs for a Change Window record.
 *
 */
public class PmChgAddCIsToChgWinBean extends SelectMoreCIsBean
{
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Northwind Labs\n" +
            "5725-E24\n" +
            "(C)Copyright Northwind Labs 2007, 2012.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

    private static final Class CLASS = PmChgAddCIsToChgWinBean.class;

    /**
     * Asks the user to confirm when any selected CI is already assigned to another change window.
     * 
     * @param ciSetRemote The CI set holding the selection
     * @return TRUE if the CIs may be linked to the current change window
     * @throws MXException
     * @throws java.rmi.RemoteException
     */
    private boolean verifyAddCiToChangeWindow(CISetRemote ciSetRemote) throws MXException, RemoteException
    {
        final String methodName = "verifyAddCiToChangeWindow()";

        PmChgLogHelper.debugEntry(CLASS, methodName, "");

        // With no selection, or no conflicting CI, the result stays true and no dialog is shown.
        boolean addCiToChangeWindowAnyway = true;

        UserInfo userInfo = app.getAppBean().getMbo().getUserInfo();

        String messageKey = "addCiAlreadyInCWToNewCW";
        // now check to see if they are also adding a Change Window value to any CI's that
        // already have one ...
        MboRemote currentCWMbo = app.getAppBean().getMbo();

        String currentCalNum = currentCWMbo.getString("calnum");
        String currentOrg = currentCWMbo.getString("orgid");

        boolean ciAlreadyAssigned = false;

        Vector selectedcis = ciSetRemote.getSelection();
        // The scan stops at the first CI that belongs to a different window, so at most one
        // confirmation dialog is raised however many CIs are selected.
        for (int index = 0; index < selectedcis.size() && !ciAlreadyAssigned; index++)
        {
            CIRemote ci = (CIRemote) selectedcis.elementAt(index);
            String ciCalNum = ci.getString("pmchgcwnum");
            // A CI with a blank or whitespace-only window number counts as unassigned and never
            // triggers the prompt.
            if (ciCalNum != null && ciCalNum.trim().length() > 0)
            {
                String ciCalOrgId = ci.getString("PMCHGCWORG");
                // check to see if it is already assigned to this window
                if (!currentCalNum.equalsIgnoreCase(ciCalNum) ||
                                !currentOrg.equalsIgnoreCase(ciCalOrgId))
                {

                    // once you have found one, we don't need to find them all ...
                    PmChgLogHelper.debugExit(CLASS, methodName, "result = true");
                    ciAlreadyAssigned = true;
                }
            }
        }
        if (ciAlreadyAssigned)
        {
            // Answering No returns false, and execute then links none of the selected CIs, not
            // only the conflicting ones.
            addCiToChangeWindowAnyway = PmChgUtil.raiseYesNoDialogBox(userInfo, messageKey);
        }

        PmChgLogHelper.debugExit(CLASS, methodName, "result = " + addCiToChangeWindowAnyway);
        return addCiToChangeWindowAnyway;
    }


    /**
     * Links the selected CIs to the current change window.
     * 
     * @throws MXException
     * @throws java.rmi.RemoteException
     */
    @Override
    public int execute(MboSetRemote mboSetRemote) throws MXException, RemoteException
    {
        // Link the selected CIs to the Current Change Window
        final String METHOD = "execute";
        PmChgLogHelper.debugEntry(CLASS, "execute", "");

        DataBean relatedCIDataBean = null;
        MboRemote mbo = app.getAppBean().getMbo();
        // Linking only happens when the application record is a change window; otherwise the call
        // does nothing and still returns 1.
        if (mbo != null && mbo.isBasedOn("PMCHGCWCAL"))
        {
            PmChgChangeWindowRemote cwRemote = (PmChgChangeWindowRemote) mbo;

            CISetRemote ciSetRemote = (CISetRemote) mboSetRemote;
            if (verifyAddCiToChangeWindow(ciSetRemote))
            {
                // The change window passes itself as the first argument; the CI set supplies the
                // selection to link.
                cwRemote.linkCIToChangeWindow(cwRemote, ciSetRemote);
                // now refresh related CI table set
                relatedCIDataBean = app.getDataBean("related_ci_table_1");
                // The related CI table is reset after linking so it shows the new links; without
                // it the table keeps its previously loaded rows.
                relatedCIDataBean.reset();
            }
        }
        PmChgLogHelper.debugExit(CLASS, "execute", "");
        return 1;
    }

}
