/*
 * Plain set of software contracts that adds nothing to MboSet except building TLOAMSFWView
 * records, which is where contract behaviour lives.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The software contracts (SFWVIEW).
 */
public class TLOAMSFWViewSet extends psdi.mbo.MboSet implements TLOAMSFWViewSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMSFWViewSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// The base set calls this factory whenever it needs a new record object.
		return new TLOAMSFWView(ms);
	}
}
