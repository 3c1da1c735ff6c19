/*
 * Account set that makes the framework build TloamAccount objects, so accounts loaded through this
 * set get the license-aware deletion check. The constructor only passes the server interface on to
 * the base set.
 */
package psdi.tloam.app.financial;

import java.rmi.RemoteException;

import psdi.app.financial.AccountSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/*****************************************************************************
 * TloamAccountSet.java
 *****************************************************************************/
public class TloamAccountSet extends AccountSet implements TloamAccountSetRemote
{

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	/**
	 * getMboInstance method
	 * 
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Factory hook the set uses to create its members. Returning this subclass is what
		// activates the overridden canDelete.
		return new TloamAccount(ms);
	}
	
	/**
	 * constructor for TloamAccountSet
	 * @param ms
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	public TloamAccountSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
}
