/*
 * Rejects marking a lifecycle state as protected when that state maps to the internal CI status
 * DECOMMISSIONED; the inherited validation runs before this check.
 */
package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldLifecycleStateProtected extends MboValueAdapter {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";//$NON-NLS-1$
	private static final String CISTATUS = "CISTATUS";
	private static final String DECOM = "DECOMMISSIONED";
	private static final String DECOM_EXC = "LCBadProtectedState";
	private static final Class CLASS = FldLifecycleStateProtected.class;

    public FldLifecycleStateProtected() {

	super();
    }

    public FldLifecycleStateProtected(MboValue mbv) {

	super(mbv);
    }

    @Override
    public void validate() throws RemoteException, MXException {

	super.validate();

	final String METHOD_NAME = "validate";
	PmCfgLogHelper.debugEntry(CLASS, METHOD_NAME, "");
	MboValue mbv = this.getMboValue();
	// Clearing the protected flag needs no check, so only a true value goes on.
	if (mbv.getBoolean()) {
	    String state = this.getMboValue("STATE").getString();
	    // STATE may hold a synonym value; translating it through the CISTATUS domain compares the
	    // internal value, so any synonym of DECOMMISSIONED is also rejected.
	    String extState = this.getTranslator().toInternalString(CISTATUS, state, mbv.getMbo());
	    if (extState.equalsIgnoreCase(DECOM)) {
		Object[] parm = { state, DECOM };
		// When bidirectional text is enabled, the state shown in the error is wrapped for the
		// user's language; the message parameters are the entered state and DECOMMISSIONED.
		if (BidiUtils.isBidiEnabled()) {
		    parm[0] = BidiUtils.buildAndPush(mbv.getMbo().getName(), "STATE", (String) parm[0], mbv.getMbo().getUserInfo().getLangCode());
		}
		throw new MXApplicationException("PMCFG", DECOM_EXC, parm);
	    }
	}
	PmCfgLogHelper.debugExit(CLASS, METHOD_NAME, "");
    }

}
