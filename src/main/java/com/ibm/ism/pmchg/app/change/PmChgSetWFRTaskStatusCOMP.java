/*
 * Moves a change's in-progress tasks to a given work order status. When every task was in
 * progress, it also sets the change's release state to STOP. applyCustomAction passes COMP, and
 * the static setTASKStatus is shared with the FAIL actions, which pass FAIL.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmChgSetWFRTaskStatusCOMP implements ActionCustomClass,
		MboConstants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

	private final static Class CLASS = PmChgSetWFRTaskStatusCOMP.class;

	/**
	 * Called when the COMP launchpoint point is encountered.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {

		setTASKStatus(mbo, params, "COMP");

	}

	public static void setTASKStatus(MboRemote mbo, Object[] params,
			String status) throws MXException, RemoteException {

		MXServer mxserver = MXServer.getMXServer();

		MboSetRemote tasks = mbo.getMboSet("PMCHGWFRTASKS");

		int counter = 0;

		int count = tasks.count();

		for (int i = 0; i < count; i++) {

			WO task = (WO) tasks.getMbo(i);

			// The status is compared with the external value mapped from the internal INPRG, so a
			// differing default external value still matches.
			String INPROG = mxserver.getMaximoDD().getTranslator()
					.toExternalDefaultValue("WOSTATUS", "INPRG", task);

			// if status is INPROG, then change to the given status.
			if (task.getString("status").equals(INPROG)) {

				// With FAIL, the task keeps its status but is still counted, so the release state
				// can still become STOP.
				if (!status.equals("FAIL")) {

					String result = mxserver.getMaximoDD().getTranslator()
							.toExternalDefaultValue("WOSTATUS", status, task);

					task.changeStatus(result, MXServer.getMXServer().getDate(),
							"", 11L);

				}// if end
				else {

					PmChgLogHelper.debugEntry(CLASS, "setTASKStatus",
							"The Change has not been implemented.");

				}// else end

				counter++;

			}// if end

		}// for end

		// counter > 0 skips an empty task set. For example, 3 tasks with 2 in progress give 2 !=
		// 3, so the release state stays as it is.
		if (counter > 0 && count == counter) {

			MboSetRemote chngs = mbo.getMboSet("PMCHGSELF");

			MboRemote chng = chngs.getMbo(0);

			String result = mxserver.getMaximoDD().getTranslator()
					.toExternalDefaultValue("PMCHGRSTYPE", "STOP", chng);

			chng.setValue("pmchgrelstate", result, 11L);

		}// if end

	}// setTASKStatus end

}// class end
