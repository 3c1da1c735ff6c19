/*
 * Finds the work orders related to a work order activity by running SQL where clauses on a
 * WORKORDER set built from the activity's WONUM, PARENT and SITEID. getManagementPlanWorkorder
 * returns the root ancestor, and getOperationWorkorder returns the work order whose WONUM equals
 * the activity's PARENT. Each method opens a set, applies its where clause, takes the first row if
 * one exists, closes the set and returns that row or null.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class ManagementPlanOperationHelper {

    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
        "5724-W78\n" + //$NON-NLS-1$
        "(C) Copyright Example Vendor Ltd. 2010\n" + //$NON-NLS-1$
        "All Rights Reserved\n" + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or\n " + //$NON-NLS-1$
        "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd."; //$NON-NLS-1$

    private static final Class CLASS = ManagementPlanOperationHelper.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    /**
     * Get the parent landscape workorder
     */
    protected static WORemote getManagementPlanWorkorder(MboRemote woa) throws RemoteException, MXException {
		
	    final String METHOD = "getManagementPlanWorkorder";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		// Single quotes are doubled so the value can sit inside a quoted SQL literal, so a WONUM
		// of A'1 becomes A''1. Unquoted, it would break the where clause.
		String wonum = woa.getString("WONUM").replace("'", "''");
		String siteId = woa.getString("SITEID").replace("'", "''");

		WOSetRemote workorders = (WOSetRemote)MboHelper.getMboSetFromMXServer("WORKORDER", woa);
		// Keeps only the ancestor from woancestor that has no parent, which is the top of the
		// hierarchy. The site filter appears in both the subquery and the outer query.
		workorders.setWhere("parent is null and wonum in (select ancestor from woancestor where wonum = '" + wonum + "' and siteid = '" + siteId + "') and siteid = '" + siteId + "'");
		// reset applies the new where clause before count and getMbo read the set.
		workorders.reset();
		
		WORemote managementPlanWorkorder = null;
		// Only the first matching row is taken. When nothing matches, the method logs a note and
		// returns null.
		if ( workorders.count()>0 ) 
		    managementPlanWorkorder = (WORemote) workorders.getMbo(0);
		else
		    LogHelper.debugNote(LOGGER, CLASS, METHOD, "No parent workorder found");
		workorders.close();
		
	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return managementPlanWorkorder;
	}

    /**
	 * Get the operation workorder
	 */
	protected static WORemote getOperationWorkorder(MboRemote woa) throws RemoteException, MXException {

	    final String METHOD = "getOperationWorkorder";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	    String parent = woa.getString("PARENT").replace("'", "''");
		String siteId = woa.getString("SITEID").replace("'", "''");
		
		WOSetRemote workorders = (WOSetRemote)MboHelper.getMboSetFromMXServer("WORKORDER", woa);
		// The parent is matched by WONUM within the same site, so it does not follow the ancestor
		// chain.
		workorders.setWhere("wonum = '" + parent + "' and siteid = '" + siteId + "'");
		workorders.reset();
		
		WORemote operationWorkorder = null;
		if ( workorders.count()>0 )
		    operationWorkorder = (WORemote) workorders.getMbo(0);
		else
		    LogHelper.debugNote(LOGGER, CLASS, METHOD, "No parent workorder found");
		workorders.close();

	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return operationWorkorder;
	}

}
