package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetListenable;
import psdi.util.MXException;

/**
 * Set of regular work orders; each member is created as PlusPWO.
 */
public class PlusPWOSet extends WOSet implements PlusPWOSetRemote, MboSetListenable
{
	/**
	 * Intialize the regular work order set
	 * 
	 * @param ms The MboServerInterface for working with mbos and mbosets
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPWOSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Creates a new work order
	 * 
	 * @param ms The mbo set the new mbo belongs to
	 * @return An instance of the PlusPWO
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return (new PlusPWO(ms));
	}
}
