/*
 * Detaches the change window from the configuration item rows the user picked in a multiselect
 * table, and works only when the application's main record is based on PMCHGCWCAL. Each selected
 * CI has both change-window fields blanked, the bean is saved once for all of them, and then the
 * related_ci_table_1 bean is told to rebuild and refresh.
 */
package com.ibm.ism.pmchg.webclient.beans.changewindow;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PmChgRemoveCIsBean extends MultiselectDataBean {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright"
            + " Example Vendor 2007, 2012.\n"
            + "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure"
            + " restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = PmChgRemoveCIsBean.class;

    /**
     * Removes the change window from the selected CI records.
     */
    public int removeselected() throws MXException, RemoteException {
        final String METHOD = "removeselected";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        DataBean relatedCIDataBean = null;
        Vector selectedcis = null;
        MboRemote selectedci = null;
        MboRemote mbo = app.getAppBean().getMbo();
        // With no main record, or one of another type, nothing is changed and the method still
        // returns 1.
        if (mbo != null && mbo.isBasedOn("PMCHGCWCAL")) {
            selectedcis = getSelection();
            // An empty selection raises the "no selected rows" error, so a save is never run with
            // nothing to change.
            if (selectedcis.size() == 0) {
                throw new MXApplicationException("jspmessages", "table_noselectedrows");
            }

            for (int i = 0; i < selectedcis.size(); i++) {
                selectedci = (MboRemote) selectedcis.elementAt(i);
                final String cinum = selectedci.getString("cinum");
                PmChgLogHelper.debugNote(CLASS, METHOD, "Remove this change window from cinum: " + cinum);
                // The number and the organization are blanked together, so a CI never keeps half
                // of a change-window reference.
                selectedci.setValue("pmchgcwnum", "");
                selectedci.setValue("pmchgcworg", "");
            }

            PmChgLogHelper.debugNote(CLASS, METHOD, "Save CI record");
            save();

            // Update related_ci_table_1
            relatedCIDataBean = app.getDataBean("related_ci_table_1");
            // The structure-changed event comes before the refresh, so the table rebuilds from the
            // data just saved.
            relatedCIDataBean.fireStructureChangedEvent();
            relatedCIDataBean.refreshTable();
        }

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }

}
