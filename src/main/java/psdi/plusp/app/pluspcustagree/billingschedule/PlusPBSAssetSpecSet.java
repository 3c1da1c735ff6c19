package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of specification rows for asset lines, built on SpecificationMboSet.
 */
public class PlusPBSAssetSpecSet extends SpecificationMboSet implements PlusPBSAssetSpecSetRemote
{
	/**
	 * This implementation should return the MBO Implementation instance, for
	 * example a PlusPBSAssetSpec instance for PlusPBSAssetSpec Object. The ms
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
		return new PlusPBSAssetSpec(ms);
	}

	/**
	 * Constructor
	 * 
	 * @param ms
	 *            - MboServerInterface
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPBSAssetSpecSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/**
	 * Adding the same common specification twice is not rejected on this set.
	 */
	@Override
	public void checkCommonSpecDuplicates(MboRemote specification) throws MXException, RemoteException
	{
		//Do nothing; duplicates of common specifications are not checked on this object.
		return;
	}
}
