package com.ibm.ism.pmchg.app.raplugin;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmgui.app.raplugin.ConstraintModelContext;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.CalculatedTimeWindowSet;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindowSet;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Purpose: - Manages loading the CI Tasks Constraints Category.
 */
public class PmChgCITaskConstraintPlugin extends PmChgWorkorderConstraintPlugin
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5725-E24\n(C)Copyright Examplesoft Inc. 2007, 2012.\n"
			+ "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

	private static final Class CLASS = PmChgCITaskConstraintPlugin.class;

	/**
	 * Sql string that evaluates to the synonym value of the ACTIVITY maxvalue in
	 * the WOCLASS domain.
	 */
	static final String WORKORDER_ACTIVITY = "(select value from synonymdomain where domainid='WOCLASS' and maxvalue='ACTIVITY')";

	/**
	 * Label for the category.
	 */
	private String catagoryLabel = null;

	/**
	 * Map containing a cache of MboSetRemotes containing WO tasks for a CI.
	 * 
	 * The first key is the site id, the value is a second map.
	 * 
	 * The second map is keyed by the CI number and the value is the
	 * MboSetRemote containing valid WO tasks for the CI.
	 */
	private HashMap<String, HashMap<String, MboSetRemote>> siteToCITasksMap = new HashMap<String, HashMap<String, MboSetRemote>>();

	/**
	 * The ID of the category.
	 */
	private String categoryId = null;

	/*
	 * Sets the ID of the category.
	 */
	@Override
	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

	/*
	 * Resets the cached label and CI task sets.
	 */
	@Override
	public void initCategoryService(ConstraintModelContext context) throws MXException, RemoteException
	{
		catagoryLabel = null;
		siteToCITasksMap.clear();
	}

	/*
	 * Builds the category with a TW set per target CI holding the other
	 * implementation tasks on that CI.
	 */
	@Override
	public TimeWindowSet createPopulatedCategory(MboRemote workorderMbo, ConstraintModelContext context) throws MXException, RemoteException
	{
		String METHOD = "createPopulatedCategory";
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		CalculatedTimeWindowSet ciTimeWindows;

		// only process work orders that are marked as "PMCHG Implementation
		// Task"
		if (!workorderMbo.getBoolean("PMCHGISIMPTASK"))
		{
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugExit(CLASS, METHOD, "Method not performed - workorder is not an implementation task");
			ciTimeWindows = new CalculatedTimeWindowSet(categoryId, "", getCatagoryLabel(context), true);
		}
		else
		{
			ciTimeWindows = new CalculatedTimeWindowSet(categoryId, "", getCatagoryLabel(context), true);
			MboSetRemote ciSet = workorderMbo.getMboSet("PMCHGRAVTRGCIS");
			// ciTW is kept across loop passes, so it must be reassigned before any task for a new
			// CI is added to it.
			TimeWindowSet ciTW = null;
			int cicount = ciSet.count();
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugNote(CLASS, METHOD, "cicount=" + cicount);
			
			for (int i = 0; i < cicount; i++)
			{
				MboRemote ci = ciSet.getMbo(i);
								
				// get the other implementation tasks for the CI
				MboSetRemote otherWorkorders = getOtherCiWorkorders(context.getRefObjectName(), workorderMbo, ci);
				int otherWorkorderCount = otherWorkorders.count();
				if (PmChgLogHelper.isDebugEnabled())
					PmChgLogHelper.debugNote(CLASS, METHOD, "otherWorkorderCount=" + otherWorkorderCount);
				
				// if zero workorders for this, skip creating a ci tw for it.
				if (otherWorkorderCount > 0) {
					String desc = ci.getString("description");
					if (desc == null || desc.trim().length() == 0)
						desc = ci.getString("cinum");
					// ciTW is only replaced when this CI has other work orders. Otherwise the loop
					// below does not run, taskCount stays 0, and the CI is skipped.
					ciTW = new CalculatedTimeWindowSet(context.generateTimeWindowSetId(ci), ci.getString("cinum"), desc, true);
					((CalculatedTimeWindowSet)ciTW).setZeroDurationTWsAllowed(true);
				}				

				int taskCount = 0;
				for (int j = 0; j < otherWorkorderCount; j++)
				{				
					MboRemote otherWo = otherWorkorders.getMbo(j);
					// The work order being scheduled is excluded, because the cached set for a
					// site and CI can contain it.
					if (!doesWonumMatch(otherWo, workorderMbo))
					{
						if (createOtherWorkorderTimeWindowSet(context, otherWo,
								(CalculatedTimeWindowSet) ciTW))
						{
							taskCount++;
						}
					}
				}

				// only if at least one of the workorders had a time window
				if (taskCount < 1)
					continue;

				// set the time window icon
				ciTW.setIconImageString("pmchg/tr_CI_target.gif");
				context.setTimeWindowProperties(ci, ciTW);
				ciTimeWindows.addChild(ciTW);
			}
		}

		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugExit(CLASS, METHOD, "");

		return ciTimeWindows;
	}

	/*
	 * Creates the category without any CI TW sets.
	 */
	@Override
	public TimeWindowSet createEmptyCategory(ConstraintModelContext context) throws MXException, RemoteException
	{
		return new CalculatedTimeWindowSet(categoryId, "", getCatagoryLabel(context), true);
	}

	/**
	 * Return the label for the CI Tasks category
	 */
	private String getCatagoryLabel(ConstraintModelContext context) throws MXException, RemoteException
	{
		if (catagoryLabel == null)
		{
			catagoryLabel = MXServer.getMXServer().getMessage("pmchg", "RAV_CITasksTWSetLabel", context.getSKDActionContext().getUserInfo()
					.getLangCode());
		}
		return catagoryLabel;
	}

	/**
	 * Return mboset containing other WO activities where the wo matches the
	 * supplied work order's site and ci.
	 */
	private MboSetRemote getOtherCiWorkorders(String objName, MboRemote woMbo, MboRemote ciMbo) throws MXException, RemoteException
	{
		String METHOD = "getOtherCiWorkorders";

		// get the sites map of CI Task tasks
		HashMap<String, MboSetRemote> ciToTaskMboSetMap = siteToCITasksMap.get(woMbo.getString("siteid"));
		if (ciToTaskMboSetMap == null)
		{
			ciToTaskMboSetMap = new HashMap<String, MboSetRemote>();
			siteToCITasksMap.put(woMbo.getString("siteid"), ciToTaskMboSetMap);
		}

		// get the ci tasks for the ci
		MboSetRemote taskMboSet = ciToTaskMboSetMap.get(ciMbo.getString("cinum"));
		if (taskMboSet == null)
		{
			// create a where clause that will get all open implementation tasks
			// of the site that have the CI as a target or impacted CI
			String whereClause = "siteid=:1"
			+ " and istask=1"
			+ " and pmchgisimptask=1"
			+ " and status in (select value from synonymdomain where domainid='WOSTATUS' and maxvalue<>'COMP' and maxvalue<>'CAN' and maxvalue<>'CLOSE')"
			+ " and (wonum in (select recordkey from multiassetlocci where cinum=:2 and recordclass in " + WORKORDER_ACTIVITY + " and worksiteid=:1)"
			+ " or wonum in (select recordkey from pmchgimpacted where cinum=:2 and recordclass in " + WORKORDER_ACTIVITY + " and siteid=:1))";

			SqlFormat sqf = new SqlFormat(woMbo.getUserInfo(), whereClause);
			sqf.setObject(1, "SITE", "SITEID", woMbo.getString("siteid"));
			sqf.setObject(2, "ACTCI", "ACTCINUM", ciMbo.getString("cinum"));
			whereClause = sqf.format();
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause = " + whereClause);

			// create mbo set for the CI Tasks and add it to the cache map
			taskMboSet = MXServer.getMXServer().getMboSet(objName, woMbo.getUserInfo());
			taskMboSet.setWhere(whereClause);
			ciToTaskMboSetMap.put(ciMbo.getString("cinum"), taskMboSet);
		}

		return taskMboSet;
	}
}
