package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set class for customer response plan records, built as PlusPCustRP members.
 */
public class PlusPCustRPSet extends MboSet implements
		PlusPCustRPSetRemote
{
	
	/**
	 * Public constructor
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPCustRPSet(MboServerInterface ms) throws MXException,
	RemoteException {
		super(ms);
	}

	/**
	 * Gets the  MBO instance
	 * 
	 * @param ms
	 *            Mbo set
	 * @return returns an Mbo instance
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPCustRP(ms);
	}
}
