/*
 * Takes a snapshot of the lifecycle assignment rows when the bean loads, keyed by
 * CLASSSTRUCTUREID, and later compares the live mbo set against it to report which classifications
 * were added or removed. initialize must run before either getter, since it clears and refills the
 * snapshot and registers the bean with the lifecycle app bean. Both getters ignore rows marked for
 * deletion and rows with an empty CLASSSTRUCTUREID. A row toggled for deletion therefore counts as
 * removed, not as present.
 */
package psdi.pmcfg.webclient.beans.cilifecycle;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleAssignmentRemote;
import psdi.pmcfg.util.MboSetIterable;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmCfgLifecycleAssignmentBean extends DataBean
{

	//=========================================================================
	// class constants
	//=========================================================================	

	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\nAll Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
		
	private static final Class CLASS = PmCfgLifecycleAssignmentBean.class;
	
	//=========================================================================
	// instance variables
	//=========================================================================	
	
	private HashMap<String,PmCfgLifecycleAssignmentRemote> origAsgns = new HashMap<String,PmCfgLifecycleAssignmentRemote>();

    //=========================================================================
    // construction
    //=========================================================================
	
    /**
     * Initializes the data - let superclass do its stuff, plus a couple more
     *
     * @throws MXException
     */
	protected void initialize()
	throws MXException, RemoteException 
	{
		String methodName = "initialize" ;
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		
		super.initialize() ;
	    
		// save a copy of the original asgns for later comparison
		origAsgns.clear();
		// Every loaded row goes into the snapshot, with no deletion or empty-id filter. If two
		// rows share an id, the later row replaces the earlier one.
		for (Object o : new MboSetIterable(getMboSet()))
		{
			PmCfgLifecycleAssignmentRemote asgn = (PmCfgLifecycleAssignmentRemote) o;
			final String classstructureid = asgn.getString("CLASSSTRUCTUREID");
			origAsgns.put(classstructureid, asgn);
		}
		
		// register w/ app bean so we can receive change notices
		PmCfgLifecycleAppBean appBean = (PmCfgLifecycleAppBean) app.getAppBean();
		appBean.register(this);
		
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}
	
	//=========================================================================
	// protected methods
	//=========================================================================
	
	/**
	 * @return a collection of classstructureids (Strings) for new assignees
	 * @throws MXException
	 * @throws RemoteException 
	 */
	protected Collection<String> getAddedClassifications()
	throws MXException, RemoteException
	{
		String methodName = "getAddedClassifications" ;
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");

		ArrayList<String> added = new ArrayList<String>();

		Iterator iter = new MboSetIterable(getMboSet()).iterator();
		while (iter.hasNext())
		{
			PmCfgLifecycleAssignmentRemote asgn = (PmCfgLifecycleAssignmentRemote) iter.next();
			// A row marked for deletion is treated as already gone, so it can never count as
			// added.
			if (asgn.toBeDeleted()) continue;
		
			final String currClassstructureid = asgn.getString("CLASSSTRUCTUREID");
			// A row whose classification is still blank has nothing to report.
			if (currClassstructureid.equals("")) continue;
			
			// Only the presence of the key matters here. The stored assignment object is not
			// compared.
			if (origAsgns.get(currClassstructureid) == null)
			{
				added.add(currClassstructureid);
			}
		}
		
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
		return added;
	}
	
	/**
	 * @return a collection of classstructureids (Strings) for removed assignees
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected Collection<String> getDeletedClassifications()
	throws MXException, RemoteException
	{
		String methodName = "getDeletedClassifications" ;
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		
		ArrayList<String> deleted = new ArrayList<String>();
		
		// get the current assignments, so we can compare against them
		HashMap<String,PmCfgLifecycleAssignmentRemote> currAsgns = new HashMap<String,PmCfgLifecycleAssignmentRemote>();
		// The live ids are collected with the same two filters that getAddedClassifications uses,
		// so both results describe the same current view.
		Iterator iter = new MboSetIterable(getMboSet()).iterator();
		while (iter.hasNext())
		{
			PmCfgLifecycleAssignmentRemote asgn = (PmCfgLifecycleAssignmentRemote) iter.next();
			if (asgn.toBeDeleted()) continue;
		
			final String currClassstructureid = asgn.getString("CLASSSTRUCTUREID");
			if (currClassstructureid.equals("")) continue;
			currAsgns.put(currClassstructureid, asgn);
		}

		// For example, a snapshot of {A, B} with live rows A and C, and B marked for deletion,
		// gives deleted [B]. The same case gives added [C].
		for (String origClassstructureid : origAsgns.keySet())
		{
			if (currAsgns.get(origClassstructureid) == null)
			{
				deleted.add(origClassstructureid);
			}
		}
		
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
		return deleted;
	}
	
}
