/*
 * Keeps one lifecycle marked as default among the lifecycles reached through the PMCFGLC2DEFLT
 * relationship. validate runs enforceOneDefault before the inherited check. Setting the flag
 * clears it on the other lifecycles, and clearing it is undone when no other lifecycle is default.
 */
package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.pmcfg.util.MboSetIterable;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;

public class FldLifecycleDefault extends MboValueAdapter {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";//$NON-NLS-1$
	private static final long SET = 11L;
	private static final Class CLASS = FldLifecycleDefault.class;

    public FldLifecycleDefault() {

	super();
    }

    public FldLifecycleDefault(MboValue mbv) {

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
	PmCfgLifecycle lc = (PmCfgLifecycle) mbv.getMbo();
	PmCfgLogHelper.debugNote(CLASS, METHOD_NAME, "lc.getString(PMCFGLCID)=" + lc.getString("PMCFGLCID"));

	try {
	    MboSetRemote lcs = lc.getMboSet("PMCFGLC2DEFLT");
	    MboSetIterable<PmCfgLifecycleRemote> lcIt = new MboSetIterable<PmCfgLifecycleRemote>(lcs);
	    // hasDeflt starts as the new value, so turning the flag on always counts as having a
	    // default.
	    boolean hasDeflt = false, makeDeflt = mbv.getBoolean();
	    hasDeflt = makeDeflt;
	    long id = lc.getID();
	    for (PmCfgLifecycleRemote mbo : lcIt) {
		// For example, if A is the default and the user sets B on, A's IS_DEFAULT is cleared; if
		// instead the user turns A off and no other lifecycle is default, hasDeflt stays false and
		// A is set back on.
		if (mbo.getID() != id && mbo.isDefault()) {
		    if (!makeDeflt) {
			hasDeflt = true;
			break;
		    } else {
			mbo.setValue("IS_DEFAULT", false, SET);
		    }
		}
	    }
	    lcIt.throwException();
	    if (!hasDeflt) {
		PmCfgLogHelper.debugNote(CLASS, METHOD_NAME, "Require one default.");
		mbv.setValue(true, SET);
	    }
	} finally {
	    PmCfgLogHelper.debugExit(CLASS, METHOD_NAME, "");
	}
    }

}
