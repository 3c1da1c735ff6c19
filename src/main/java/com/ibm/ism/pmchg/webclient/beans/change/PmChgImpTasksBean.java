package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.app.change.PmChgWOChangeRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.WOTasksBean;

/**
 * Bean for the implementation tasks table. Deleting a task also toggles the records linked through
 * PMCHGSINGIMPACTED.
 */
public class PmChgImpTasksBean extends WOTasksBean implements MboConstants
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class<PmChgImpTasksBean> CLASS = com.ibm.ism.pmchg.webclient.beans.change.PmChgImpTasksBean.class;

    /**
     * Gives the impacted records of the current task its deletion: marked with it, restored with it.
     * 
     * @exception RemoteException
     *                if an error occurs
     */

    public int deleteImpacted() throws java.rmi.RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "deleteImpacted", "");

        try
        {
            MboRemote mbo = getMbo();
            MboSetRemote mboSetRemote = mbo
                    .getMboSet("PMCHGSINGIMPACTED");
            MboRemote impacted;
            // Iterates until getMbo returns null, so an empty set does nothing.
            for (int i = 0; (impacted = (MboRemote) mboSetRemote
                    .getMbo(i)) != null; i++)
            {

                // restored with a task kept (its undelete may have restored them already), else marked for deletion
                if (!mbo.toBeDeleted())
                {
                    impacted.undelete();
                }
                else
                {
                    impacted.delete();
                    
                }

            }
        }
        catch (MXException mxe)
        {
            PmChgLogHelper.debugNote(CLASS, "deletImpacted", mxe.getMessage());
            clientSession.showMessageBox(clientSession.getCurrentEvent(), mxe);
        }
        PmChgLogHelper.debugExit(CLASS, "deleteImpacted", "");
        return 1;

    }

    /**
     * <p>
     * This is the handler for the 'Delete' toolbar option... this method
     * actually handles toggling this setting on and off.
     * </p>
     * 
     * @throws MXException
     */
    @Override
    public int toggledeleterow() throws MXException
    {
        PmChgLogHelper.debugEntry(CLASS, "toggledeleterow", "");
        // The task row is toggled first, then its impacted records follow the same toggle.
        super.toggledeleterow();

        // Impacted records of the task are toggled along with it.
        try
        {
            deleteImpacted();
        }
        catch (RemoteException re)
        {
            PmChgLogHelper.debugNote(CLASS, "toggledeleterow", re.getMessage());
        }

        // refresh so the deleted task shows up in the UI
        fireStructureChangedEvent();
        fireChildChangedEvent();
        refreshTable();

        PmChgLogHelper.debugExit(CLASS, "toggledeleterow", "");
        return 1;
    }//toggledeleterow()
    
    /*
     * Enables "Impact for all CIs in this Task" only when the change is
     * ready for impact assessment.
     */
    public int impactForTargetsInTask() throws MXException,
            java.rmi.RemoteException
    {
        final String METHOD = "impactForTargetsInTask";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        int returnCode = 1;

        MboRemote change = app.getAppBean().getMbo();
        
		if (change != null) {
		  	PmChgWOChangeRemote wochange = (PmChgWOChangeRemote) change;
			// True here means historical impacts are counted; 2 enables the option and 1 disables
			// it, including when there is no current change.
			if (wochange.isReadyForImpactAssessment(true)) {
				returnCode = 2;
			} else {
				returnCode = 1;
			}
		}// end null change
		PmChgLogHelper.debugExit(CLASS, METHOD, "returnCode: " + returnCode);
		return returnCode;
    }// End impactForTargetsInTask
}//PmChgImpTasksBean
