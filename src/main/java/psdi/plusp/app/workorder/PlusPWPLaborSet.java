package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WPLaborSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of planned labor; each member is created as PlusPWPLabor.
 */
public class PlusPWPLaborSet extends WPLaborSet implements PlusPWPLaborSetRemote
{

	/**
	 * Intialize the Labor set
	 * @param ms The MboServerInterface for working with mbos and mbosets
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPWPLaborSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Creates a new labor
	 * @param ms The mbo set the new mbo belongs to
	 * @return An instance of the mbo PlusPWPLabor
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return (new PlusPWPLabor(ms));
	}

}
