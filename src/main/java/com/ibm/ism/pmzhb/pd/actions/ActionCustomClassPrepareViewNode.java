/*
 * Runs as an action custom class on a landscape work order: it stores the node-viewing script name
 * ctjzhViewNode.sh under the ScriptName key of that work order's input container, through a holder
 * built by ActionCustomClassSetScriptName.setViewNode(). A null record or a record of any other
 * type is left unchanged.
 */
package com.ibm.ism.pmzhb.pd.actions;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;

/**
 * This action class puts the name of the script for viewing nodes into the input container of a landscape work order.
 */
public class ActionCustomClassPrepareViewNode implements ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * CLASS and LOGGER go with the method name to every LogHelper call, so the debug lines carry
	 * this class under the maximo.application.pmzhb logger.
	 */
	private static final Class CLASS = ActionCustomClassPrepareViewNode.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * The params array is never read; only the type of the record decides what happens.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {

		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		LandscapeWorkorderMboRemote lwo = null;
		MXServerRemote mxserver = MXServer.getMXServer();

		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
			lwo = (LandscapeWorkorderMboRemote) mbo;

			// A fresh holder is made per call.
			ActionCustomClassSetScriptName.setViewNode().setScriptNameIntoInputContainer(lwo, mxserver);
		}

		// A failed write surfaces as a RuntimeException wrapping the RemoteException or
		// MXException, so this exit line is then not logged.
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

}
