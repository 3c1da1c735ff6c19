package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set class for customer contact records; every member it creates is a PlusPCustContact.
 */
public class PlusPCustContactSet extends psdi.mbo.MboSet implements PlusPCustContactSetRemote
{
	
	/**
	 * Public constructor
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPCustContactSet(MboServerInterface ms) throws MXException,
	RemoteException 
	{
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
		return new PlusPCustContact(ms);
	}
}
