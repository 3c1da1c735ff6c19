package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOReleaseSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of release work orders; each member is created as PlusPWORelease.
 */
public class PlusPWOReleaseSet extends WOReleaseSet implements PlusPWOSetRemote
{
	/**
	 * Intialize the release work order set
	 * 
	 * @param ms The MboServerInterface for working with mbos and mbosets
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPWOReleaseSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}


	/**
	 * Creates a new release work order
	 * 
	 * @param ms The mbo set the new mbo belongs to
	 * @return An instance of the release PlusPWO
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return (new PlusPWORelease(ms));
	}
}
