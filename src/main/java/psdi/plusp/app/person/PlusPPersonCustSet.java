/*
 * Record set for PlusPPersonCust members; getMboInstance is its only override, so every record the
 * set creates is a PlusPPersonCust on an otherwise unchanged base set.
 */
package psdi.plusp.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusPPersonCustSet extends MboSet implements MboSetRemote {

	public PlusPPersonCustSet(MboServerInterface msi)
			throws MXException, RemoteException {
		super(msi);
	}

	@Override
	protected Mbo getMboInstance(MboSet mboset)
			throws MXException,RemoteException {
		return new PlusPPersonCust(mboset);
	}
}
