package com.ibm.ism.pmchg.app.fsc;

import ilog.views.gantt.model.IlvDefaultGanttModel;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

/**
  * <p>This class is the server side interface for the Gantt chart component.</p>
  * 
  */
public interface PmChgGanttServiceRemote extends AppServiceRemote
{

	// keys for the Gantt chart constraints

	public static final String MAX_RECORD_COUNT_KEY			= "pmchg.fscgantt.constraints.maxrecords";
	/**
	 * Key for the constraint that caps how many records are fetched; the value is looked up by
	 * this exact string, so renaming it breaks existing settings.
	 */
	public static final String MAX_FETCH_COUNT_KEY 			= "pmchg.fscgantt.constraints.maxfetch";


	/**
	 * Kept as a constant so the notice stays in the compiled interface; it plays no part in
	 * building the chart model.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Construct and return the Gantt chart model for given funcloc and workorders.
	 * 
	 * @param  iUserInfo		User info 
	 * @param  iSite			Site
	 * @param  iGanttOptions	Options
	 * @return	chart model
	 */
	public IlvDefaultGanttModel getWorkorderModel(UserInfo iUserInfo, String iSite, 
													HashMap<String, String> iGanttOptions)
		throws MXException, RemoteException;


	/**
	 * Construct and return the Gantt chart model for given funcloc and workorders.
	 * 
	 * @param  iUserInfo		User info 
	 * @param  iNBSMboSet		Mbo set of selected FLOCs in NBS's Main FSC tree 
	 * @param  iGanttOptions	Options
	 * @return	chart model
	 */
	public IlvDefaultGanttModel getWorkorderModel(UserInfo iUserInfo, MboSetRemote iNBSMboSet, 
												  HashMap<String, String> iGanttOptions)
		throws MXException, RemoteException;

	/**
	 * Construct and return the Gantt chart model for given funcloc and workorders.
	 * 
	 * @param  iUserInfo		User info 
	 * @param  iNBSMboSet		Mbo set of selected FLOCs in NBS's Main FSC tree 
	 * @param  iGanttOptions	Options
	 * @param  iExcludedLevelsSet Excluded levels set
	 * @param  iExcludedTreesSet Excluded trees set
	 * @return	chart model
	 */
	public IlvDefaultGanttModel getWorkorderModel(UserInfo iUserInfo, MboSetRemote iNBSMboSet, 
												  HashMap<String, String> iGanttOptions, HashSet<Long> iExcludedLevelsSet, HashSet<Long> iExcludedTreesSet)
			throws MXException, RemoteException;
}
