/*
 * Persistent set of customer authorisation records; getMboInstance creates a PlusPCustAuth for
 * each row, and everything else is inherited from MboSet.
 */
package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPCustAuthSet extends MboSet implements PlusPCustAuthSetRemote 
{
	public PlusPCustAuthSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusPCustAuth(ms);
	}

}
