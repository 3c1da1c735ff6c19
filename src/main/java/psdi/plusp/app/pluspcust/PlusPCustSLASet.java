package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set class for customer SLA records, built as PlusPCustSLA members.
 */
public class PlusPCustSLASet extends psdi.mbo.MboSet implements PlusPCustSLASetRemote
{
	
	/**
	 * Public constructor
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPCustSLASet(MboServerInterface ms) throws MXException,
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
		return new PlusPCustSLA(ms);
	}
}
