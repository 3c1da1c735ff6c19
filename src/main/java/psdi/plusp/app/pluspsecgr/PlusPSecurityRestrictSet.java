/*
 * Set of security restrictions whose getMboInstance creates a PlusPSecurityRestrict for each row;
 * loading, querying and saving come from SecurityRestrictSet.
 */
package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.app.signature.SecurityRestrictSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPSecurityRestrictSet extends SecurityRestrictSet implements PlusPSecurityRestrictSetRemote 
{
	public PlusPSecurityRestrictSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusPSecurityRestrict(ms);
	}

}
