/*
 * Deletes rows of a CI summary table whose rows are CI relations, after the user confirms. delete
 * raises the confirmation message when no answer is present yet. The answer then decides whether
 * the CI at one end of the relation is deleted or only the relation row is. Subclasses choose that
 * end through isSourceCI. undelete restores the relation row and, if it was marked, its CI.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.controls.Table;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public abstract class CCIAbstractCISummaryDeleteCIBean extends DataBean implements
		CCICIConstants {

	protected static final String RELATIONNUM = "relationnum";
	public static final String IBM_COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Example Vendor\n" + "5725-E24\n"
			+ "(C)Copyright Example Vendor 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final Class<CCIAbstractCISummaryDeleteCIBean> CLASS = CCIAbstractCISummaryDeleteCIBean.class;

	/**
	 * True makes delete and undelete act on the relation's SOURCECI end, false on its TARGETCI
	 * end.
	 */
	public abstract boolean isSourceCI();

	/***
	 * If the message return is 8 (selected), then delete the CI and the
	 * relation too. If it is 16 (unselected), then delete only the relation
	 * (the CI will become orphan)
	 */

	public synchronized void delete(int nRow) throws MXException,
			RemoteException {
		final String METHOD = "delete()";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "nRow=" + nRow);
		WebClientEvent event = clientSession.getCurrentEvent();

		int msgRet = event.getMessageReturn();

		// A negative answer with no long operation running means the user has not answered yet, so
		// the confirmation message is raised instead of deleting.
		if (msgRet < 0 && !clientSession.hasLongOpStarted())
			throw new MXApplicationException("cci", "confirmDeleteSummaryCI");

		if (msgRet == 8) {
			// Erase the CI
			PmCciLogHelper.infoNote(CLASS, METHOD, "Delete CI");

			// Only this branch checks for a missing set or a negative row before reading the row.
			if (mboSetRemote == null || nRow < 0)
				return;

			MboRemote child = getMbo(nRow);
			MboRemote mboRemote = null;
			MboSetRemote sourceCISet = child
					.getMboSet(isSourceCI() ? "SOURCECI"
							: "TARGETCI");
			// Only the first row of the related CI set is taken.
			mboRemote = sourceCISet.getMbo(0);
			// delete without access check
			mboRemote.delete(16L);
			// Saves the pending deletion, then reloads the creator's table; the creator is cast to
			// Table here.
			getMboSetRemote().save();
			((Table) creator).getDataBean().reloadTable();
		} else if (msgRet == 16) {
			// Delete only the Relation, leaving the CI in place
			PmCciLogHelper.infoNote(CLASS, METHOD, "Delete CI Relation");

			MboRemote child = getMbo(nRow);
			// Marks the relation row deleted; the CI it points to is left in place.
			child.delete();
			getMboSetRemote().save();
			((Table) creator).getDataBean().reloadTable();
		} else
			return;
		PmCciLogHelper.debugExit(CLASS, METHOD, "nRow=" + nRow);
	}

	/***
	 * Undelete both the Relation and the CI respectively
	 */
	@Override
	public synchronized void undelete(final int row) throws MXException,
			RemoteException {
		final String METHOD = "undelete()";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "row=" + row);
		// The parent restores the relation row first; the CI is undeleted only if it is marked, so
		// a CI left in place by a relation-only delete is not touched.
		super.undelete(row);
		MboRemote child = getMbo(row);
		MboSetRemote sourceCISet = child.getMboSet(isSourceCI() ? "SOURCECI"
				: "TARGETCI");
		MboRemote mboRemote = sourceCISet.getMbo(0);
		if (mboRemote.toBeDeleted())
			mboRemote.undelete();
		PmCciLogHelper.debugExit(CLASS, METHOD, "row=" + row);
	}

}
