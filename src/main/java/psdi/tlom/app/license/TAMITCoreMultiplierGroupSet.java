/*
 * Set whose getMboInstance builds each row as a TAMITCoreMultiplierGroup; it adds no behaviour
 * beyond its constructor.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TAMITCoreMultiplierGroupSet extends MboSet implements
		TAMITCoreMultiplierGroupSetRemote {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TAMITCoreMultiplierGroupSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new TAMITCoreMultiplierGroup(ms);
	}

}
