package com.ibm.ism.pmchg.webclient.beans.workorder;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * bean progress change
 */
public class PmChgWOChangeProgressBean extends DataBean implements MboConstants
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    private static final Class CLASS = PmChgWOChangeProgressBean.class;

    /**
     * Initializes the bean through the parent implementation.
     * 
     * @see psdi.webclient.system.beans.DataBean#initialize()
     */
    public void initialize() throws MXException, RemoteException
    {
        // initialize in parent
        super.initialize();

        // Only the exit is logged; there is no matching entry log.
        PmChgLogHelper.debugExit(CLASS, "initialize", "");
    } // initialize

    /**
     * Change the <code>progress</code> of the selected <code>Mbo</code>(s) by setting it to the
     * value provided and the changed date to the as-of date supplied in the associated dialog.
     * If no <code>Mbo</code> is selected, the <code>Mbo</code> of the parent bean is changed.
     * <p>
     * 
     * @exception MXException
     *                if a checked exception occurred
     * @exception RemoteException
     *                if a networking error occurred
     */
    public int changeprogress() throws MXException, RemoteException

    {

        final String METHOD = "changeprogress";
        PmChgLogHelper.debugEntry(CLASS, "changeprogress", "");
        // Selection is read from the results bean, so the change applies to rows checked in the
        // list.
        MboSetRemote wos = app.getResultsBean().getMboSet();
        Vector selectedWos = wos.getSelection();
        int count = selectedWos.size();

        // With nothing selected, only the parent's mbo is changed and nothing is saved or
        // refreshed here.
        if (count == 0)
        {
            // get the mbo that the tablebean is associated with
            MboRemote relRemote = parent.getMbo();
            // get the progress data in the bean (new data) and set it for the mbo
            String newProgress = getString("progress"); // get the bean data
            PmChgLogHelper.debugNote(CLASS, "changeprogress", "Changing MBO: " + relRemote.getString("WONUM") + " progress to: " + newProgress);
            // Progress and change date skip access checks, validation and actions, so status rules
            // are not enforced on these fields.
            relRemote.setValue("pmchgprogress", newProgress, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            relRemote.setValue("changedate", getString("asofdate"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);

        }

        else
        {
            // apply the bean data to each selected mbo
            for (int i = 0; i < selectedWos.size(); i++)
            {
                MboRemote relRemote = (MboRemote) selectedWos.elementAt(i);
                String newProgress = getString("progress"); // get the bean data
                PmChgLogHelper.debugNote(CLASS, "changeprogress", "Changing MBO: " + relRemote.getString("WONUM") + " progress to: " + newProgress);
                relRemote.setValue("pmchgprogress", newProgress, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
                relRemote.setValue("changedate", getString("asofdate"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            } // for
            // Only the selected work orders branch saves and refreshes the results list.
            wos.save();
            app.getResultsBean().refreshTable();
        }
        // close the current page (closes the dialog)
        WebClientRuntime.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, clientSession));
        PmChgLogHelper.debugExit(CLASS, "changeProgress", "");
        return 1;

    } // changeprogress ----------------------------------------------------------------------------

} // class PmChgWOChangeProgressBean -----------------------------------------------------------------------------
