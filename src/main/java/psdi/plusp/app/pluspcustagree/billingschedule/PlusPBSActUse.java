/*
 * Business object for actual-use billing schedule lines. It adds no behaviour of its own and
 * passes construction and copying straight to PlusPBSBase.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusPBSActUse extends PlusPBSBase implements PlusPBSActUseRemote
{
	@Override
	public MboRemote copy(MboSetRemote ms) throws MXException, RemoteException
	{
		// Returns the base copy unchanged; no related sets are copied by hand here.
		MboRemote copy = super.copy(ms);
		
		return copy;
	}
	
	/**
	 * Constructor
	 * 
	 * @param ms - the containing set
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPBSActUse(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
