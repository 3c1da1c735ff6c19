/*
 * Keeps one default among the lifecycle states in the same set as the edited record. Setting the
 * flag clears it on the other states, and clearing it is undone when no other state is default.
 * Unlike the lifecycle version, it scans the record's own set and restores that set's current
 * position afterward.
 */
package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.pmcfg.util.MboSetIterable;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;

public class FldLifecycleStateDefault extends MboValueAdapter {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";//$NON-NLS-1$
	private static final long SET = 11L;
	private static final Class CLASS = FldLifecycleStateDefault.class;

    public FldLifecycleStateDefault() {

	super();
    }

    public FldLifecycleStateDefault(MboValue mbv) {

	super(mbv);
    }

    @Override
    public void validate() throws RemoteException, MXException {

	this.enforceOneDefault();
	super.validate();
    }

    protected void enforceOneDefault() throws RemoteException, MXException {

	final String METHOD_NAME = "enforceOneDefault";
	PmCfgLogHelper.debugEntry(CLASS, METHOD_NAME, "");
	MboValue mbv = this.getMboValue();
	PmCfgLifecycleState lcs = (PmCfgLifecycleState) mbv.getMbo();
	PmCfgLogHelper.debugNote(CLASS, METHOD_NAME, "lcs.getString(ID)=" + lcs.getString("PMCFGLCSTATID"));

	MboSetRemote lcss = lcs.getThisMboSet();
	// The position is saved because walking the set changes its current record; the finally block
	// restores it even when a step throws.
	int curPos = lcss.getCurrentPosition();
	try {
	    MboSetIterable<PmCfgLifecycleStateRemote> it = new MboSetIterable<PmCfgLifecycleStateRemote>(lcss);
	    boolean hasDeflt = false, makeDeflt = mbv.getBoolean();
	    hasDeflt = makeDeflt;
	    long id = lcs.getID();
	    for (PmCfgLifecycleStateRemote mbo : it) {
		if (mbo.getID() != id && mbo.isDefault()) {
		    // Turning the flag off stops at the first other default found, so no other state is
		    // changed.
		    if (!makeDeflt) {
			hasDeflt = true;
			break;
		    }
		    mbo.setValue("IS_DEFAULT", false, SET);
		}
	    }
	    it.throwException();
	    if (!hasDeflt) {
		PmCfgLogHelper.debugNote(CLASS, METHOD_NAME, "Require one default.");
		mbv.setValue(true, SET);
	    }
	} finally {
	    lcss.moveTo(curPos);
	    PmCfgLogHelper.debugExit(CLASS, METHOD_NAME, "");
	}
    }

}
