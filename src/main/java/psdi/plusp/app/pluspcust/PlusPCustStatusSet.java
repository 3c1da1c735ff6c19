package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set class for customer status history rows, built as PlusPCustStatus members.
 */
public class PlusPCustStatusSet extends psdi.mbo.MboSet implements PlusPCustStatusSetRemote
{
	
	/**
	 * Public constructor
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPCustStatusSet(MboServerInterface ms) throws MXException,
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
		return new PlusPCustStatus(ms);
	}

}
