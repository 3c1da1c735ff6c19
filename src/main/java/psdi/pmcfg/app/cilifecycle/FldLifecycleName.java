/*
 * Field validator whose validate runs the inherited MboValueAdapter check and then writes a debug
 * exit trace.
 */
package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;

public class FldLifecycleName extends MboValueAdapter {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";//$NON-NLS-1$
	private static final String DUPLICATE_NAME = "LCNameMustBeUnique";
	private static final Class CLASS = FldLifecycleName.class;

    public FldLifecycleName() {

	super();
    }

    public FldLifecycleName(MboValue mbv) {

	super(mbv);
    }

    @Override
    public void validate() throws MXException, RemoteException {

	final String METHOD_NAME = "enforceOneDefault";
	// The inherited check runs first, and the trace below is written only when it does not throw.
	super.validate();
	PmCfgLogHelper.debugExit(CLASS, METHOD_NAME, "");
    }

}
