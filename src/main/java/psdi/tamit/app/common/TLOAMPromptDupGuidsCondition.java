/*
 * Returns true only when DISHelper reports both that DIS is enabled and that UI prompting is on;
 * toWhereClause returns null, so it adds no filter to a query.
 */
package psdi.tamit.app.common;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class TLOAMPromptDupGuidsCondition implements CustomCondition {

	public TLOAMPromptDupGuidsCondition() {
		super();
	}

	/**
	 * @see CustomCondition#evaluateCondition(MboRemote, Object)
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
		// isUIPrompt is called only if isDISEnabled returns true; mbo and param are ignored, so
		// every record gets the same answer.
		return DISHelper.isDISEnabled() && DISHelper.isUIPrompt();
	}

	/**
	 * @see CustomCondition#toWhereClause(Object, MboSetRemote)
	 */
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException,
			RemoteException {
		return null;
	}

}
