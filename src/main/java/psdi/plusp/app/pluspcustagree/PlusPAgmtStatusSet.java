/*
 * Builds the set of agreement status records; the framework calls getMboInstance to make each
 * member as a PlusPAgmtStatus bound to this set.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPAgmtStatusSet extends MboSet implements
		PlusPAgmtStatusSetRemote {

	public PlusPAgmtStatusSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPAgmtStatus(ms);
	}

}
