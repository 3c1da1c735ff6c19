/*
 * A condition that holds when the owning action's type is CUSTOMSCRIPT, so script fields of an
 * action log record apply only then.
 */
package com.ibm.ism.rba.app.action.log;

import com.ibm.ism.rba.app.action.RBAAction;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustomScriptFieldCondition implements CustomCondition {

	public CustomScriptFieldCondition() {
	}

	/**
	 * The owner must be an RBAAction, so any other owner type fails the cast.
	 */
	public boolean evaluateCondition(MboRemote mbo, Object stateObj) throws MXException, RemoteException {
		// The field is shown only when the owning action is a custom script action.
		String actionType = ((RBAAction)mbo.getOwner()).getType();
		return actionType.equals("CUSTOMSCRIPT");
	}

	public String toWhereClause(Object stateObj, MboSetRemote mbos) throws MXException, RemoteException {
		// No where clause is offered, so the check works on single records through
		// evaluateCondition.
		return null;
	}
}
