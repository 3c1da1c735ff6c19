/*
 * Builds the set that holds sales order owner history rows, and creates each row as a
 * PlusPSOOwnerHist.
 */
package psdi.plusp.app.pluspso;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPSOOwnerHistSet extends MboSet
	implements PlusPSOOwnerHistSetRemote
{

	public PlusPSOOwnerHistSet(MboServerInterface mboserverinterface)
		throws MXException, RemoteException
	{
		super(mboserverinterface);
	}

	protected Mbo getMboInstance(MboSet mboset)
		throws MXException, RemoteException
	{
		return new PlusPSOOwnerHist(mboset);
	}


}
