package com.ibm.ism.pmchg.app.raplugin;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmgui.app.raplugin.ConstraintModelContext;
import com.ibm.ism.pmgui.app.raplugin.PmGuiResourceConstraintPlugin;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.CalculatedTimeWindowSet;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.FixedTimeWindowSet;
import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindowSet;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Purpose: - Manages loading the Blackout Period Constraints Category.
 */
public class PmChgBlackoutPeriodConstraintPlugin implements PmGuiResourceConstraintPlugin, PmChgTimeWindowConstants
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5725-E24\n(C)Copyright Examplesoft Inc. 2007, 2012.\n"
			+ "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

	private static final Class CLASS = PmChgBlackoutPeriodConstraintPlugin.class;

	/**
	 * Sql string that evaluates to the synonym value of the ACTIVE maxvalue in
	 * the PMCHGBOSTATUS domain.
	 */
	static final String BLACKOUT_ACTIVE = "(select value from synonymdomain where domainid='PMCHGBOSTATUS' and maxvalue='ACTIVE')";

	/**
	 * Label for the category.
	 */
	private String catagoryLabel = null;

	/**
	 * MboSet containing all global blackout periods.
	 */
	private MboSetRemote globalBoSet = null;

	/**
	 * Map containing a cache of MboSetRemotes containing blackout periods for
	 * CIs. The key is the CI number and the value is the MboSetRemote
	 * containing valid blackout periods for the CI.
	 */
	private HashMap<String, MboSetRemote> ciBoSetMap = new HashMap<String, MboSetRemote>();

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
	 * Resets the cached label and blackout period sets.
	 */
	@Override
	public void initCategoryService(ConstraintModelContext context) throws MXException, RemoteException
	{
		// Clearing the caches makes the next category build query the blackout periods again,
		// using the current expiry date.
		catagoryLabel = null;
		if (globalBoSet != null)
			globalBoSet.close();
		globalBoSet = null;
		for (MboSetRemote ciBoSet : ciBoSetMap.values())
			ciBoSet.close();
		ciBoSetMap.clear();
	}

	/*
	 * @see
	 * com.ibm.ism.pmgui.app.raplugin.PmGuiResourceConstraintPlugin
	 * #createPopulatedCategory
	 * (psdi.mbo.MboRemote,com.ibm.ism.pmgui.app.raplugin
	 * .ConstraintModelContext)
	 */
	@Override
	public TimeWindowSet createPopulatedCategory(MboRemote workorderMbo, ConstraintModelContext context) throws MXException, RemoteException
	{
		String METHOD = "createPopulatedCategory";
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		CalculatedTimeWindowSet boTimeWindows;

		// only process work orders that are marked as "PMCHG Implementation
		// Task"
		if (!workorderMbo.getBoolean("PMCHGISIMPTASK"))
		{
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugExit(CLASS, METHOD, "Method not performed - workorder is not an implementation task");
			// Work orders that are not implementation tasks get the category with no children, the
			// same as createEmptyCategory.
			boTimeWindows = new CalculatedTimeWindowSet(categoryId, "", getCatagoryLabel(context), true);
		}
		else
		{
			boTimeWindows = new CalculatedTimeWindowSet(categoryId, "", getCatagoryLabel(context), true);

			// add global blackout periods
			addGlobalBlackoutPeriods(context, workorderMbo, boTimeWindows);

			// get the Target CIs for the work order and use them to
			// get the individual CI blackout periods
			MboSetRemote ciSet = workorderMbo.getMboSet("PMCHGRAVTRGCIS");
			TimeWindowSet ciTW;
			int count = ciSet.count();
			for (int i = 0; i < count; i++)
			{
				MboRemote ci = ciSet.getMbo(i);

				// create a TW set for the CI
				String desc = ci.getString("description");
				// When a CI has no description, the CI number is used as the label.
				if (desc == null || desc.trim().length() == 0)
					desc = ci.getString("cinum");
				if (PmChgLogHelper.isDebugEnabled())
					PmChgLogHelper.debugNote(CLASS, METHOD, "target ci = " + ci.getString("cinum"));
				ciTW = new CalculatedTimeWindowSet(context.generateTimeWindowSetId(ci), ci.getString("cinum"), desc, true);
				if (PmChgLogHelper.isDebugEnabled())
					PmChgLogHelper.debugNote(CLASS, METHOD, "ciTW.getId() = " + ciTW.getId());

				// get blackout periods for the CI and add them to the TW set
				boolean hasBOs = addBlackoutPeriodsToCI(context, ci, (CalculatedTimeWindowSet) ciTW);
				if (hasBOs)
				{
					ciTW.setIconImageString("pmchg/tr_CI_target.gif");
					context.setTimeWindowProperties(ci, ciTW);

					// add the CI Tws as a child of the global Tws
					boTimeWindows.addChild(ciTW);
				}
			}

			// get the Impacted CIs for the work order and use them to get the
			// individual CI blackout periods
			ciSet = workorderMbo.getMboSet("PMCHGRAVIMPCIS");
			count = ciSet.count();
			for (int i = 0; i < count; i++)
			{
				MboRemote ci = ciSet.getMbo(i);

				// create a TW set for the CI
				String desc = ci.getString("description");
				if (desc == null || desc.trim().length() == 0)
					desc = ci.getString("cinum");
				if (PmChgLogHelper.isDebugEnabled())
					PmChgLogHelper.debugNote(CLASS, METHOD, "impacted ci = " + ci.getString("cinum"));
				ciTW = new CalculatedTimeWindowSet(context.generateTimeWindowSetId(ci), ci.getString("cinum"), desc, true);
				if (PmChgLogHelper.isDebugEnabled())
					PmChgLogHelper.debugNote(CLASS, METHOD, "ciTW.getId() = " + ciTW.getId());

				// get blackout periods for the CI and add them to it's TW set
				boolean hasBOs = addBlackoutPeriodsToCI(context, ci, (CalculatedTimeWindowSet) ciTW);
				if (hasBOs)
				{
					ciTW.setIconImageString("pmchg/tr_CI_impacted.gif");
					context.setTimeWindowProperties(ci, ciTW);
					// add the CI Tws as a child of the global Tws
					boTimeWindows.addChild(ciTW);
				}
			}
		}

		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugExit(CLASS, METHOD, "");

		return boTimeWindows;
	}

	/*
	 * @see
	 * com.ibm.ism.pmgui.app.raplugin.PmGuiResourceConstraintPlugin#createEmptyCategory
	 * (com.ibm.ism.pmgui.app.raplugin.ConstraintModelContext)
	 */
	@Override
	public TimeWindowSet createEmptyCategory(ConstraintModelContext context) throws MXException, RemoteException
	{
		return new CalculatedTimeWindowSet(categoryId, "", getCatagoryLabel(context), true);
	}

	/**
	 * Return the label for the Blackout Periods category
	 */
	private String getCatagoryLabel(ConstraintModelContext context) throws MXException, RemoteException
	{
		if (catagoryLabel == null)
		{
			// The label is looked up once per session in the language of the scheduling user.
			catagoryLabel = MXServer.getMXServer().getMessage("pmchg", "RAV_BlackoutPeriodsCatagoryTWSetLabel", context.getSKDActionContext()
					.getUserInfo().getLangCode());
		}
		return catagoryLabel;
	}

	/**
	 * Add all global blackout periods as TWs to the supplied TW set.
	 */
	private void addGlobalBlackoutPeriods(ConstraintModelContext context, MboRemote woMbo, CalculatedTimeWindowSet twSet) throws MXException, RemoteException
	{
		String METHOD = "addGlobalBlackoutPeriods";

		// get the Blackout Period mbo set for the system
		if (globalBoSet == null)
		{
			// select global blackout periods whose endtime >= the time window
			// expiration timestamp and where the status is active
			String whereClause = "isglobal=1 and status in " + BLACKOUT_ACTIVE + " and endtime>=:1";
			SqlFormat sqf = new SqlFormat(woMbo.getUserInfo(), whereClause);
			// The timestamp is bound through SqlFormat, which formats it for the user's database.
			sqf.setTimestamp(1, context.getConstraintExpireDate());
			whereClause = sqf.format();
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause = " + whereClause);
			globalBoSet = MXServer.getMXServer().getMboSet("PMCHGBLACKOUT", woMbo.getUserInfo());
			globalBoSet.setWhere(whereClause);
		}

		// create a new fixed date TW set for the blackout period, set the icon
		FixedTimeWindowSet boTW;
		MboRemote bo;
		String desc;
		int count = globalBoSet.count();
		for (int i = 0; i < count; i++)
		{
			bo = globalBoSet.getMbo(i);

			// Use the description of the BlackoutPeriod as the label. if empty
			// use the BO number.
			desc = bo.getString("description");
			if (desc == null || desc.trim().length() == 0)
				desc = bo.getString("blackoutnum");
			boTW = new FixedTimeWindowSet(context.generateTimeWindowSetId(bo), bo.getString("blackoutnum"), desc, true);
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugNote(CLASS, METHOD, "boTW.getId() = " + boTW.getId());

			setBlackoutPeriodIcon(bo, boTW);
			context.setTimeWindowProperties(bo, boTW);

			// add the BO start and end times as a TW
			boTW.addTimeWindow(bo.getDate("starttime"), bo.getDate("endtime"));
			twSet.addChild(boTW);

		}
	}

	/**
	 * Add all blackout periods for the CI as TWs to the supplied TW set. Return
	 * true if at least one blackout period has been added.
	 */
	private boolean addBlackoutPeriodsToCI(ConstraintModelContext context, MboRemote ci, CalculatedTimeWindowSet twSet) throws MXException, RemoteException
	{
		String METHOD = "addBlackoutPeriodsToCI";

		// get blackout periods for the CI
		MboSetRemote boSet = ciBoSetMap.get(ci.getString("cinum"));
		if (boSet == null)
		{
			// create a where clause that will get all blackout periods for the
			// CI whose endtime >= the time window expiration
			// timestamp and where the status is active
			String whereClause = "blackoutnum in (select blackoutnum from pmchgboci where cinum=:1) and status in " + BLACKOUT_ACTIVE + " and endtime>=:2";
			SqlFormat sqf = new SqlFormat(ci.getUserInfo(), whereClause);
			// The CI number is bound with the ACTCI.ACTCINUM attribute type, so SqlFormat quotes
			// it like that column.
			sqf.setObject(1, "ACTCI", "ACTCINUM", ci.getString("cinum"));
			sqf.setTimestamp(2, context.getConstraintExpireDate());
			whereClause = sqf.format();
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause = " + whereClause);

			// create mbo set for the BO and add it to the cache map
			boSet = MXServer.getMXServer().getMboSet("PMCHGBLACKOUT", ci.getUserInfo());
			boSet.setWhere(whereClause);
			ciBoSetMap.put(ci.getString("cinum"), boSet);
		}

		// create a new fixed date TW set for the blackout period, set the icon
		FixedTimeWindowSet boTW;
		MboRemote bo;
		String desc;
		int count = boSet.count();
		for (int i = 0; i < count; i++)
		{
			bo = boSet.getMbo(i);

			// Use the description of the BlackoutPeriod as the label. if empty
			// use the BO number.
			desc = bo.getString("description");
			if (desc == null || desc.trim().length() == 0)
				desc = bo.getString("blackoutnum");
			boTW = new FixedTimeWindowSet(context.generateTimeWindowSetId(bo), bo.getString("blackoutnum"), desc, true);
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugNote(CLASS, METHOD, "boTW.getId() = " + boTW.getId());

			setBlackoutPeriodIcon(bo, boTW);
			context.setTimeWindowProperties(bo, boTW);

			// add the BO start and end times as a TW
			boTW.addTimeWindow(bo.getDate("starttime"), bo.getDate("endtime"));
			twSet.addChild(boTW);
		}

		// Callers attach a CI's TW set only when this is true, so CIs with no blackout periods
		// never show up in the tree.
		return count > 0;
	}

	/**
	 * Sets the icon image string on the TW set based on the type of the BO
	 */
	private void setBlackoutPeriodIcon(MboRemote boMbo, TimeWindowSet boTWSet) throws MXException, RemoteException
	{
		String METHOD = "getBlackoutPeriodIcon";

		// get the internal value of the BO type
		String boType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMCHGBLACKOUTTYPE", boMbo.getString("type"));
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugNote(CLASS, METHOD, "boType = " + boType);

		// Types other than LOCKDOWN and RESTRICTED keep the default icon.
		if (boType.equalsIgnoreCase("LOCKDOWN"))
			boTWSet.setIconImageString("pmchg/tr_CI_lockdown.gif");
		else if (boType.equalsIgnoreCase("RESTRICTED"))
			boTWSet.setIconImageString("pmchg/tr_CI_restricted.gif");
	}
}
