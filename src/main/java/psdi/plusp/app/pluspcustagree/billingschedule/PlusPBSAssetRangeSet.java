/*
 * Set of range rows for a billing asset line. It builds PlusPBSAssetRange rows and refuses any add
 * unless the owning record exists and has a classification.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPBSAssetRangeSet extends MboSet implements PlusPBSAssetRangeSetRemote
{
	@Override 
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusPBSAssetRange(ms);
	}
	
	@Override
	public void canAdd() throws MXException{
		super.canAdd();
		
		try 
		{	
			// Allow the add only if a classification is associated with the owner:
			MboRemote parent = this.getOwner();
			// A null owner is refused too, so a range can't be added on its own; the
			// classification checked here is what add() copies onto each row.
			if(parent == null || parent.isNull("classstructureid"))
			{
				throw new MXApplicationException("assetcatalog", "canAddSpecRange");
			}
			
		} 
		catch (RemoteException e) 
		{
			e.printStackTrace();
			throw new MXApplicationException("system", "remoteexception");
		}
	}
		
	public PlusPBSAssetRangeSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

}
