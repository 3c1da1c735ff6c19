package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Set of asset lines; rows can be added only under an owner with a schedule.
 */
public class PlusPBSAssetSet extends PlusPBSBaseSet implements PlusPBSAssetSetRemote
{
	public static final String CLASSSPEC = "CLASSSPEC";
	
	/**
	 * This implementation should return the MBO Implementation instance, for
	 * example a PlusPBSAsset instance for PlusPBSAsset Object. The ms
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
		return new PlusPBSAsset(ms);
	}

	/**
	 * Constructor
	 * 
	 * @param ms
	 *            - MboServerInterface
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPBSAssetSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	@Override
	public void canAdd() throws MXException{
		super.canAdd();
		
		try 
		{	
			// Allow the add only if a schedule is associated with the owner:
			MboRemote parent = this.getOwner();
			// A missing owner is refused as well as an owner with a null SCHEDULE.
			if(parent == null || parent.isNull("SCHEDULE")) 
			{
				// Schedule is not available, disallow the add:
				throw new MXApplicationException("jspmessages", "table_cannotadd");
			}
		} 
		catch (RemoteException e) 
		{
			e.printStackTrace();
			throw new MXApplicationException("system", "remoteexception");
		}
	}
}
