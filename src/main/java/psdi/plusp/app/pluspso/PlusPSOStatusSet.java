/*
 * Builds the set that holds sales order status rows, and creates each row as a PlusPSOStatus.
 */
package psdi.plusp.app.pluspso;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPSOStatusSet extends MboSet
    implements PlusPSOStatusSetRemote
{

	public PlusPSOStatusSet(MboServerInterface mboserverinterface)
		throws MXException, RemoteException
	{
		super(mboserverinterface);
	}

	protected Mbo getMboInstance(MboSet mboset)
		throws MXException, RemoteException
	{
		return new PlusPSOStatus(mboset);
	}
}
