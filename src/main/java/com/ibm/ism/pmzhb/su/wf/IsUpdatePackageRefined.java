package com.ibm.ism.pmzhb.su.wf;

import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Workflow condition that is true only when the update package has at least one selected item.
 */
public class IsUpdatePackageRefined implements CustomCondition {

	static final String IBM_COPYRIGHT =

	"Licensed Materials - Property of IBM\n" + "5724-W78\n" 
			+ "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" 
		+ "US Government Users Restricted Rights - Use, duplication or\n " 
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** Track the current class */
	private static final Class CLASS = IsUpdatePackageRefined.class;

	/** 
	 * The logger to use
	 */
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Construct an IsUpdatePackageRefined
	 */
	public IsUpdatePackageRefined() {
		super();
	}

	/**
	 * Evaluate the condition based on whether the passed in LandscapeWorkorder has
	 * any update package selected items
	 * 
	 * The passed in MBO must be a LandscapeWorkorder with an update package as 
	 * a design document 
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "" + mbo);

		boolean condition = false;

		// Any object other than a landscape workorder evaluates to false.
		if (mbo instanceof LandscapeWorkorderMboRemote) {
			// Only the first package of the relationship is used; an empty relationship gives a
			// null here and the condition evaluates to false.
			UpdatePackageMboRemote updatePackage = (UpdatePackageMboRemote) mbo
					.getMboSet("PMZHB*PMZHBUPKG").getMbo(0);
			if (updatePackage == null) {
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return false;
			}
			MboSetRemote updatePackageItems = updatePackage
					.getMboSet(SUMBO.R_PMZHBUPKG.ITEMS.toString());
			int numselected = 0;
			// The whole item set is walked so each item id and flag reaches the debug log, rather
			// than stopping at the first selected item.
			int itemCount = updatePackageItems.count();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "number update package items="
					+ itemCount);
			for (int j = 0; j < itemCount; j++) {
				MboRemote item = updatePackageItems.getMbo(j);
				int itemid = item
						.getInt(SUMBO.A_PMZHBUPKGITEM.PMZHBUPKGITEMID
								.toString());
				boolean isselected = item
						.getBoolean(SUMBO.A_PMZHBUPKGITEM.IS_SELECTED
								.toString());
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "itemid=" + itemid
						+ ", isselected=" + isselected);

				if (isselected) {
					numselected++;
				}
			}
			// A package with no items, or with none selected, yields false.
			condition = numselected > 0;
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return condition;
	}

	/**
	 * Return a where clause expression for the condition; unsupported
	 */
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		// Returning null means this condition cannot be turned into a query and is only evaluated
		// per record.
		return null;
	}

}
