package psdi.tamit.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.FldAssetSwapReplaceAssetNum;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Replacement asset number for a swap. Sets each source allocation to transfer or remove depending
 * on the replacement asset's licenses.
 */
public class TLOAMFldAssetSwapReplaceAssetNum extends FldAssetSwapReplaceAssetNum
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	public TLOAMFldAssetSwapReplaceAssetNum(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}
	
	/**
	 * Autoflip the CIs as appropriate
	 */
	public void action() throws MXException, RemoteException 
	{
		super.action();
		
		MboRemote allocation;
		MboSetRemote allocationSet;
		MboRemote asset = getMboValue().getMbo();
		allocationSet = asset.getMboSet("TLOAMLICINTDIST");	// allocation set at asset record	
			
		// A cleared value resets only the allocations earlier marked by READONLY on transfer. Other
		// allocations keep their values.
		if (getMboValue().isNull())
		{
			// No replacement asset number, so every allocation is reset
			// to be transferred
			for (int n=0; (allocation=allocationSet.getMbo(n))!=null; n++)
			{
				flipFlag(allocation);
			}
			return;
		}
		
		MboSetRemote replaceAllocationSet;
		MboRemote replaceAlloation;
		MboSetRemote replaceAssetSet = asset.getMboSet("REPLACEASSET");
		MboRemote replaceAsset = replaceAssetSet.getMbo(0);
		// No replacement asset found: the allocations keep their current flags.
		if (replaceAsset!=null)
		{
			replaceAllocationSet = replaceAsset.getMboSet("TLOAMLICINTDIST");
			
			for (int n=0; (allocation=allocationSet.getMbo(n))!=null; n++)
			{
				// The source asset's allocation entry
				String license = allocation.getString("licensenum");
				
				// Look for a match for the current allocation device record in the replacement asset's record
				boolean found = false;
				for (int m=0; (replaceAlloation=replaceAllocationSet.getMbo(m))!=null; m++)
				{
					// The target asset's allocation entry
					String replaceLicense = replaceAlloation.getString("licensenum");
					
					if (license.equals(replaceLicense))
					{
						// Flip flag (and stop loop through allocation entries because one matched)
						found = true;
						break;
					}
				}
				
				// Now flip flags appropriately based on swapping direction
				if (found)
				{
					// A match, so what assets currently has in become a deletion (no change in allocation at replacement asset by transfer)
					allocation.setValue("transfer", false, 11L);
					allocation.setValue("remove", true, 11L);
					allocation.setFieldFlag("transfer", MboConstants.READONLY, true);
				}
				else
				{
					// No match
					flipFlag(allocation);
				}
			}
		}
	}
	
	/**
	 * Flip the flags as per the opposite state
	 * 
	 * @param allocation
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected void flipFlag(MboRemote allocation) throws MXException, RemoteException
	{
		// Autoflip the flags
		MboValue transferVal = ((Mbo)allocation).getMboValue("transfer");
		if (transferVal.isFlagSet(MboConstants.READONLY))
		{
			// Clear the flag on transfer and restore the default transfer state
			allocation.setFieldFlag("transfer", MboConstants.READONLY, false);
			allocation.setValue("transfer", true, 11L);
			allocation.setValue("remove", false, 11L);
		}
	}
	
}
