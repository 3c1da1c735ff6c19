package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Status-change dialog bean: saves the parent record's status change and refreshes the owning
 * views, or rolls back the displayed data on failure.
 */
public class ServiceChangeStatus extends DataBean implements MboConstants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ServiceChangeStatus.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	public int execute() throws MXException, RemoteException
	{
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		try
        {
			MboRemote child = this.parent.getMbo ();
			child.select ();

        	// Saving the parent's current record here is what applies the chosen status; the
        	// refresh calls after it only update what the user sees.
        	this.save (child);
        	this.app.getDataBean ().refreshTable ();
        	this.app.getDataBean ().fireDataChangedEvent ();
        	this.parent.fireStructureChangedEvent ();
        }
        catch (MXException e)
        {
        	// On failure the pending change is discarded by resetting the list results or the
        	// owner set, so the screen does not keep an unsaved status.
        	if (this.app.onListTab ())
            {
        		this.app.getResultsBean ().getMboSet ().reset ();
            }
        	else if (!(e instanceof MXApplicationYesNoCancelException))
        	{
        		getMbo ().getOwner ().getThisMboSet ().reset (); 
        	}
        	this.fireDataChangedEvent ();
        	// The exception is rethrown after the cleanup so the framework still reports it or
        	// shows the question.
        	throw e;
        }
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	    return (1);
	}
	
	public synchronized MboSetRemote getList (int nRow, String s)
		    throws MXException, RemoteException
	{
		final String METHOD = "getList";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		MboSetRemote rs = null;
	    // There are two cases in which this method is triggered.
	    // 1) The data bean is on the list tab and thus the status drop
	    //    down is on the table header, or
	    // 2) the data bean is on the detail tab and thus the status
	    //    drop down is part of the tab entity
	    // The valid status list is only used off the list tab, since on the
	    // list tab there is no particular current mbo
	    if (!this.app.onListTab ())
	    {
	        // On the detail tab the parent's current record restricts the drop-down to the
	        // statuses valid from its present state.
	        StatefulMboRemote mbo = 
	        	(StatefulMboRemote) getParent ().getMbo (); 	
	        rs = mbo.getValidStatusList();
	    }
	    // The table can call this method without a Mbo.
	    else
	    {
	    {
	    		// there is no mbo to pop off the parent data bean, so
	            // defer to the default implementation and load all
	            // statuses.
	    			rs = super.getList (nRow, s);
	    }
	    }
	    
	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	    return (rs);
	}

}
