/*
 * Applies the person group of the clicked dialog row as the owner group of solutions, then saves
 * them and closes the dialog. On the list tab it walks the results bean's rows. Each row is first
 * checked against the OWNER signature option, and a failure becomes a warning on the solution set
 * instead of stopping the loop. Off the list tab it updates the owner bean's record and saves the
 * app bean.
 */
package com.ibm.tsd.pmsol.webclient.beans;

import com.ibm.tsd.pmsol.app.PmSolutionRemote;
import com.ibm.tsd.pmsol.app.PmSolutionSet;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * The purpose of this DataBean is to apply an owner group to a list of selected
 * solutions, or to the current solution when not on the list tab. The changed
 * solutions are saved afterwards.
 */
public class SRMSolOwnerGroupBean extends DataBean
{
	private TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private static final Class<SRMSolOwnerGroupBean> CLASSNAME = SRMSolOwnerGroupBean.class;  
	
	@Override
	public int selectrecord() throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "selectrecord";
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		
		WebClientEvent event = sessionContext.getCurrentEvent();
		// Index of the clicked dialog row; every solution reads persongroup from this row of the
		// bean's own set.
		final int row = getRowIndexFromEvent(event);
		DataBean ownerBean = app.getDataBean("owner");
		DataBean appBean = app.getAppBean();
		ResultsBean resultsBean = app.getResultsBean();
		if (ownerBean != null)
		{	    
			MboRemote mbo = ownerBean.getMbo();
			// Falls back to the first row when the owner bean has no current record.
			if (mbo == null)
				mbo = ownerBean.getMbo(0);
			
	        if (app.onListTab())
	        {
	            resultsBean.hasRecordsForAction();
	            // With table state flag 32768 set, only checked rows get the group; otherwise
	            // every row in the results is processed.
	            if ( resultsBean.getTableStateFlags().isFlagSet(32768L) ) 
	            { 
	                int i = 0; 
	                // Rows are fetched by index until getMbo returns null, so i must advance on
	                // every pass, selected or not, or the loop never ends.
	                for (MboRemote soln = resultsBean.getMbo(i); soln != null; soln = resultsBean.getMbo(i)) 
	                { 
	                    if(soln.isSelected())
	                    { 
	                       try 
						   {
							   soln.sigOptionAccessAuthorized("OWNER");
	                           ((PmSolutionRemote)soln).applyOwnerGroup(this.getMbo(row).getString("persongroup")); 
						   }
						   catch (MXException ex)
						   {
	                           ((PmSolutionSet) soln.getThisMboSet()).addWarning(ex);
						   }
	                   }
	                   i++; 
	                }
	            }
	            else 
                { 
                    int i = 0; 
                        for (MboRemote soln = resultsBean.getMbo(i); soln != null; soln = resultsBean.getMbo(i)) 
                        { 
							try 
							{
								
                        	   soln.sigOptionAccessAuthorized("OWNER");
                               ((PmSolutionRemote)soln).applyOwnerGroup(this.getMbo(row).getString("persongroup")); 
							}
						   catch (MXException ex)
						   {
	                           ((PmSolutionSet) soln.getThisMboSet()).addWarning(ex);
						   }
                            i++; 
                        } 
                    }

	            // Warnings gathered by addWarning on the results set go to the session before
	            // saving, so users see which solutions were refused.
	            PmSolutionSet solnset = (PmSolutionSet) resultsBean.getMboSet();
	            clientSession.addMXWarnings(solnset.getWarnings());
				clientSession.handleMXWarnings(false);
	            resultsBean.save();
	        }
	        else
	        {
	        	((PmSolutionRemote) mbo).applyOwnerGroup(this.getMbo(row).getString("persongroup"));
	        	appBean.save();
	        }
	        // Closes the dialog with an OK event and queues a refresh so the page shows the new
	        // owner group.
	        Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));               
	        sessionContext.queueRefreshEvent();
       }

		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
		// Returns 1 whether or not the owner bean was found.
		return 1;		
	}  	 
}
