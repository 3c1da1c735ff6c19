/*
 * Records the outcome of a workflow script action as an action log row. action() reads the current
 * script context and finds the ACTION record named by its action property. When logging is on and
 * the context carries a script name, it hands off to createLogRecord, which fills and saves the
 * row. Exceptions raised while logging are written to the maximo.script logger rather than thrown
 * to the caller.
 */
package com.ibm.ism.rba.app.autoscript;

import com.ibm.tivoli.maximo.script.ScriptActionExtension;
import com.ibm.tivoli.maximo.script.ScriptEngineContext;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.workflow.WFActionRemote;
import psdi.workflow.WFInstance;

public class RBAScriptActionExtension implements ScriptActionExtension {
	public static final String AUTO_SCRIPT_CLASS = "com.ibm.tivoli.maximo.script.ScriptAction";

	/**
	 * Responsible to record the script actions in the action log records.
	 */
	public void action(WFInstance wfInstance, WFActionRemote wfActionRemote, MboRemote targetMbo, Exception e)
			throws MXException, RemoteException {
		try {
			ScriptEngineContext context = ScriptEngineContext.getCurrentContext();
			// Outside a script run there is no context, so nothing is logged.
			if (context == null) {
				return;
			}

			// The context's action property names the ACTION record to log against; when it is
			// absent, nothing is logged.
			String action = (String)ScriptEngineContext.getCurrentContext().getProperty("action");
			if (action != null) {
				// A fresh ACTION set under the target's user; the finally block closes it on every
				// path.
				MboSetRemote actionSet = MXServer.getMXServer().getMboSet("ACTION", targetMbo.getUserInfo());
				try {
				// isEmpty is tested before the where clause is set, so it looks at the unfiltered
				// set.
				if (actionSet == null || actionSet.isEmpty()) {
					return;
				}

				// Use the SQFormat object to construct the where clause.
				SqlFormat sqf = new SqlFormat(targetMbo.getUserInfo(), " action = :1");
				// The action name is bound as a typed ACTION.ACTION parameter rather than pasted
				// into the SQL text.
				sqf.setObject(1, "ACTION", "ACTION", action);
				actionSet.setWhere(sqf.format());
				// reset reapplies the new where clause, so getMbo(0) reads the matching row, or
				// null when none matches.
				actionSet.reset();
				ActionRemote actionMbo = (ActionRemote)actionSet.getMbo(0);
				if (actionMbo != null && isLoggingEnabled()) {
					if (isAutoScript(actionMbo, context)) {
						createLogRecord(wfInstance, wfActionRemote, actionMbo, targetMbo, e, context);
					}
				}
				} finally {
					if (actionSet != null) {
						actionSet.close();
					}
				}
			}
		} catch (MXException me) {
			getLogger().error(me.getMessage(), me);
		} catch (RemoteException rme) {
			getLogger().error(rme.getMessage(), rme);
		} catch (Exception e1) {
			getLogger().error(e1.getMessage(), e1);
		}
	}

	private MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.script");
	}

	private boolean isLoggingEnabled() throws RemoteException {
		// We only support boolean as int 1 or 0
		String propValue = MXServer.getMXServer().getProperty("rba.log.enableCustomScriptLogging");
		// Logging is off only when rba.log.enableCustomScriptLogging is exactly "0"; any other
		// value, such as "1" or "false", leaves it on.
		if (propValue.equals("0")) {
			return false;
		}
		return true;
	}

	private static boolean isAutoScript(ActionRemote action, ScriptEngineContext context)
			throws RemoteException, MXException {
		// The result is true whenever the context holds a scriptName property.
		String scriptName = (String)context.getProperty("scriptName");
		if (scriptName != null) {
			return true;
		}
		return false;
	}

	private void createLogRecord(WFInstance wfInstance, WFActionRemote wfAction, ActionRemote action,
			MboRemote targetMbo, Exception e, ScriptEngineContext context) throws MXException, RemoteException {
		// The row is added through the action's ACTIONLOG relationship without access checks, so
		// it belongs to that action's log set.
		MboSetRemote actionLogSet = action.getMboSet("ACTIONLOG");
		MboRemote actionLog = actionLogSet.add(MboConstants.NOACCESSCHECK);
		actionLog.setValue("ACTION", action.getString("ACTION"));
		actionLog.setValue("RUNDATETIME", new Date());
		// INSTRUCTION and WFID are set only when a workflow action or instance is given; otherwise
		// they stay unset.
		if (wfAction != null) {
			actionLog.setValue("INSTRUCTION", wfAction.getString("INSTRUCTION"));
		}
		if (wfInstance != null) {
			actionLog.setValue("WFID", wfInstance.getInt("WFID"));
		}
		// The action's VALUE and the target's unique id record which custom action ran on which
		// record.
		actionLog.setValue("CUSTOMACTIONNAME", action.getString("VALUE"));
		actionLog.setValue("OBJECTID", targetMbo.getUniqueIDValue());

		String scriptName = (String)context.getProperty("scriptName");
		if (scriptName != null) {
			actionLog.setValue("SCRIPTNAME", scriptName);
		}

		// The exception passed in decides the status: null gives COMPLETE, anything else is logged
		// and gives ERROR.
		if (e == null) {
			actionLog.setValue("STATUS", "COMPLETE");
		} else {
			getLogger().error(e.getMessage(), e);
			actionLog.setValue("STATUS", "ERROR");
		}

		if (ScriptEngineContext.getCurrentContext() != null) {
			// The script's captured output and error text come from the context's OUTLOG and
			// ERRLOG properties.
			String stdout = (String)ScriptEngineContext.getCurrentContext().getProperty(ScriptEngineContext.OUTLOG);
			String stderr = (String)ScriptEngineContext.getCurrentContext().getProperty(ScriptEngineContext.ERRLOG);
			actionLog.setValue("STDOUT", stdout);
			actionLog.setValue("STDERR", stderr);
		}

		if (wfInstance != null) {
			// When there is a workflow instance, the log set is given that instance as its owner
			// before saving.
			actionLogSet.setOwner(wfInstance);
		}
		// Saving goes through the log row's own set.
		actionLog.getThisMboSet().save();
	}
}
