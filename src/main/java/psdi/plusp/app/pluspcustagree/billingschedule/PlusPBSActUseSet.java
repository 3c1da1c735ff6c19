package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set for PLUSPBSACTUSE rows; each row is built as a PlusPBSActUse.
 */
public class PlusPBSActUseSet extends PlusPBSBaseSet implements PlusPBSActUseSetRemote
{
	/**
	 * This implementation should return the MBO Implementation instance, for
	 * example a PlusPBSActUse instance for PLUSPBSACTUSE Object. The ms
	 * parameter is to be passed to the MBO Constructor
	 * 
	 * 
	 * @param ms
	 *            - MBOSet of the parent
	 * @return - MBO Instance
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Each row of this set is a PlusPBSActUse, so the base set's behaviour applies per row.
		return new PlusPBSActUse(ms);
	}

	/**
	 * Constructor
	 * 
	 * @param ms
	 *            - MboServerInterface
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPBSActUseSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
}
