package com.ibm.ism.pmzhb.pd.actions;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.server.MXServerRemote;
import psdi.util.MXException;

/**
 * Holds the name of a script and sets it into the input container of a landscape work order.
 */
public class ActionCustomClassSetScriptName {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = ActionCustomClassSetScriptName.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	/**
	 * Set once by the private constructor and not changed by any method here, so each holder
	 * always writes the name it was built with.
	 */
	String script_name;

	/**
	 * Each factory returns a new holder bound to one fixed script file name. Because the
	 * constructor is private, these factories are the only way to get an instance, which limits
	 * names to this list.
	 */
	public static ActionCustomClassSetScriptName setViewNode() {
		return new ActionCustomClassSetScriptName("ctjzhViewNode.sh");
	}

	public static ActionCustomClassSetScriptName setCreateNode() {
		return new ActionCustomClassSetScriptName("ctjzhCreateNode.sh");
	}

	public static ActionCustomClassSetScriptName setDeleteNode() {
		return new ActionCustomClassSetScriptName("ctjzhDeleteNode.sh");
	}

	public static ActionCustomClassSetScriptName setDistSit() {
		return new ActionCustomClassSetScriptName("ctjzhDistSit.sh");
	}

	public static ActionCustomClassSetScriptName setRemoveSit() {
		// The file name here is abbreviated and does not match the method name; it is used as
		// written.
		return new ActionCustomClassSetScriptName("ctjzhRemSit.sh");
	}

	public static ActionCustomClassSetScriptName setViewAgent() {
		return new ActionCustomClassSetScriptName("ctjzhViewAgent.sh");
	}

	public static ActionCustomClassSetScriptName setAddSystem() {
		return new ActionCustomClassSetScriptName("ctjzhAddSystem.sh");
	}

	public static ActionCustomClassSetScriptName setUninstallAgent() {
		return new ActionCustomClassSetScriptName("ctjzhUninstallAgent.sh");
	}

	private ActionCustomClassSetScriptName(String scriptName) {
		script_name = scriptName;
	}
	
	/**
	 * Set the name of the script into the input container.
	 * 
	 * @param lwo the landscape work order whose input container receives the script name
	 * @param mxserver the server
	 */
	public void setScriptNameIntoInputContainer(LandscapeWorkorderMboRemote lwo, MXServerRemote mxserver) {
		final String METHOD_NAME = "setScriptNameIntoInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		try {
			// set the script name into the input container
			lwo.getInputContainer().setValue("ScriptName", this.script_name);
			// Logged only after a successful set, so this line missing from the log means the
			// write failed.
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "ScriptName=" + script_name);

		} catch (RemoteException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (MXException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
}
