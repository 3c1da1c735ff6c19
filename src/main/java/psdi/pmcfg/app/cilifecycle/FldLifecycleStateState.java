/*
 * Field action that copies the description of the first record in the PMCFGSTAT2DESC relationship
 * into the owning record's description whenever this field's action runs.
 */
package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldLifecycleStateState extends MboValueAdapter {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";//$NON-NLS-1$

    public FldLifecycleStateState(MboValue mbv) {

	super(mbv);
    }

    public void action() throws MXException, RemoteException {

	MboRemote mbo = this.getMboValue().getMbo();
	MboRemote cistatus = mbo.getMboSet("PMCFGSTAT2DESC").getMbo(0);
	String statusDesc = cistatus.getString("description");
	// The copied text replaces any description already on the record.
	mbo.setValue("description", statusDesc, 11L);
    }
}
