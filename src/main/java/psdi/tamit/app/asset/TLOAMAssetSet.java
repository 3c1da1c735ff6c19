package psdi.tamit.app.asset;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.app.asset.Asset;
import psdi.app.asset.AssetSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.AppService;
import psdi.tamit.app.common.DISService;
import psdi.tamit.app.common.TLOAMSwapLicenseCondition;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.LicenseRemote;
import psdi.tlom.app.license.LicenseSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Asset set whose members are TLOAMAsset. It adds naming-driven re-saves, a reworded
 * protected-link error, bulk refresh and disposal edits, and license swaps after a move.
 */
public class TLOAMAssetSet extends AssetSet implements TLOAMAssetSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	// Class containing the current file
	private static final Class CLASS = psdi.tamit.app.asset.TLOAMAssetSet.class;

	/**
	 * Custom AssetSet
	 *
	 * @param ms - MBO Server interface
	 * @throws MXException
	 * @throws RemoteException
	 */
	public TLOAMAssetSet(MboServerInterface ms) throws MXException,
			RemoteException
	{
		super(ms);
	}

	/**
	 * Returns a MBO of type TLOAMAsset
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new TLOAMAsset(ms);
	}

	public void save() throws MXException, RemoteException
	{
		final String METHOD = "save";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		// determine whether changes to the attributes affecting asset
		// naming have occurred, so that assets without other changes
		// will be marked as modified in order that their names are recalculated
		// when this AssetSet is saved
		DISService dis = DISService.getDISService(this.getUserInfo());
		MboRemote asset;

		// Only members already fetched are checked. Added, deleted and already modified assets are
		// skipped because the base save writes them anyway.
		for (int n = 0; n < getSize(); n++)
		{
			asset = getMbo(n);
			if (asset != null && !asset.toBeAdded() && !asset.toBeDeleted()
					&& !asset.isModified())
			{
				if (dis.namingAttributeChanged(asset))
				{
					asset.setModified(true);
				}
			}
		}

		try
		{
			super.save();
		}
		catch (MXApplicationException error)
		{
			String errorKey = error.getErrorKey();
			String errorGroup = error.getErrorGroup();

			// Only RFCRequired in group PMCFG is rewritten. Cancel in ccidisguids is swallowed, so
			// save returns normally. Any other error is rethrown as it came.
			if (errorKey != null
					&& errorKey.equalsIgnoreCase("RFCRequired")
					&& // NOTE: odd that error key is "RFCRequired" and not
						// "ProtectedStatus"
					errorGroup != null
					&& errorGroup.equalsIgnoreCase("PMCFG"))
			{
				// check if an asset's state change was rejected by TLOAMLNKCI00
				// Try to determine which asset in the save set this is, and
				// then use its ASSETNUM and SITEID attributes as a replacement
				// for two extra parameters that will be appended to the error
				// message
				Object[] oldParams = error.getParameters();
				// A fresh ASSET set with this set's relationship is queried so that the first
				// saved asset can be read after the failed save.
				MboSetRemote assetSet = (MboSet) getMboServer().getMboSet(
						"ASSET", this.getUserInfo());

				if (assetSet == null)
				{
					// throw the original exception unchanged
					throw error;
				}

				try
				{
				assetSet.setFlag(39L, true);
				assetSet.setWhere(getRelationship());

				// must run this query now, so that we can then iterate through
				// the list (the
				// assets in the list being the same as were in the save()
				// call's list)
				assetSet.reset();
				asset = assetSet.getMbo(0);				

				if (asset == null)
				{
					// no asset found: throw the original exception unchanged
					throw error;
				}

				// and once the first one has been found, then append the parms
				// of
				// the error with its ID and SITE values

				// but don't just append them to oldParams and change the key;
				// rather create an array with two more elements, and use a
				// different error constant

				Object[] params = new Object[4];
				// The new parameters are asset number and site first, then the first two original
				// parameters. The original error must carry at least two parameters, or building
				// this array throws.
				params[0] = asset.getString("assetnum");
				params[1] = asset.getString("siteid");
				params[2] = oldParams[0];
				params[3] = oldParams[1];

				if (BidiUtils.isBidiEnabled())
				{
					try
					{
						params[0] = BidiUtils.buildAndPush(getName(),
								"assetnum", (String) params[0], getUserInfo()
										.getLangCode());

						params[1] = BidiUtils.buildAndPush(getName(), "siteid",
								(String) params[1], getUserInfo().getLangCode());
						params[2] = BidiUtils.buildAndPush((String) params[2],
								getUserInfo().getLangCode());
						params[3] = BidiUtils.buildAndPush((String) params[3],
								getUserInfo().getLangCode());
					}
					catch (RemoteException e)
					{
						// A RemoteException here is only logged. Parameters not yet converted keep
						// their plain values, and the new error is still thrown.
						tamitLogHelper.errorNote(CLASS, METHOD, e
								.getLocalizedMessage());
						tamitLogHelper.logException(CLASS, METHOD, e);
						e.printStackTrace();
					}
				}

				throw new MXApplicationException("tloamasset",
						"linkCIInProtectedState", params);
				}
				finally
				{
					assetSet.close();
				}

			}

			else if (errorKey != null
					&& errorKey.equalsIgnoreCase("cancel")
					&& errorGroup != null
					&& errorGroup.equalsIgnoreCase("ccidisguids"))
			{
				// cancellation errors are ignored

			}

			else
			{
				// rethrow the original unhandled error
				throw error;
			}
		}
	}

	/**
	 * Modify Refresh Date
	 *
	 * @param refreshstatus
	 * @param refreshplandate
	 * @param refreshremarks
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void modifyRefreshDate(String refreshstatus,
			java.util.Date refreshplandate, String refreshremarks)
			throws MXException, RemoteException
	{
		final String METHOD = "modifyRefreshDate";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		TLOAMAssetRemote asset = null;
		// If any member is selected, only selected members change. With no selection, every member
		// changes. The loop stops at the first null from getMbo.
		boolean setIsSelected = !getSelection().isEmpty();
		int i = 0;
		while ((asset = (TLOAMAssetRemote) getMbo(i)) != null)
		{
			if (setIsSelected && !asset.isSelected())
			{
				i++;
				continue;
			}

			asset.modifyRefreshDate(refreshstatus, refreshplandate,
					refreshremarks);
			i++;
		}

		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Modify Disposal Detail
	 *
	 * @param requestId
	 * @param type
	 * @param date
	 * @param recipient
	 * @param charge
	 * @param value
	 * @param remarks
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void modifyDisposalDetail(String requestId, String type,
			java.util.Date date, String recipient, String charge,
			String value, String remarks) throws MXException, RemoteException
	{
		final String METHOD = "modifyDisposalDetail";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		TLOAMAssetRemote asset = null;
		// Same selection rule as modifyRefreshDate.
		boolean setIsSelected = !getSelection().isEmpty();
		for (int index = 0; (asset = (TLOAMAssetRemote) getMbo(index)) != null; index++)
		{
			if (setIsSelected && !asset.isSelected())
			{
				continue;
			}

			asset.modifyDisposalDetail(requestId, type, date, recipient,
					charge, value, remarks);
		}

		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	// Time at which the current move started
	protected Date startDate;
	
	/**
	 * Move asset to new location, then swap licenses where required
	 */
	public void moveAsset() throws MXException, RemoteException 
	{
		final String METHOD = "moveAsset";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Taken from the server clock before the base move, so failedSwap can tell this move's
		// asset transactions from older ones.
		this.startDate = ((AppService)getMboServer()).getMXServer().getDate();
		
		// Original MoveAsset code
		super.moveAsset();
		
		// Abort if license swap is not visible
		if (!isSwapLicVisible())
		{
			return;
		}
		
		// Perform any required license swaps
		Asset asset;
		for (int n=0; (asset=(Asset)getMbo(n))!=null; n++)
		{
			// Only swap assets not flagged as moved
			if (!asset.getBoolean("moved") &&
					!asset.isNull("replaceassetnum"))	// only swap if there is an asset to swap with
			{					
				// Each call saves its own allocation and license sets, so a failure part way
				// leaves earlier members already swapped.
				performLicenseSwap((MboRemote)asset);
			}
		}
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Initialisation for License Swap (all will be transferred at first)
	 */
	public void initLicenseSwap() throws MXException, RemoteException
	{
		// Resets every allocation of every member to transfer and not remove. Nothing is saved
		// here.
		final String METHOD = "initLicenseSwap";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Abort if license swap is not visible
		if (!isSwapLicVisible())
		{
			tamitLogHelper.debugExit(CLASS, METHOD, "");
			return;
		}
		
		MboRemote asset;
		for (int i=0; (asset=getMbo(i))!=null; i++)
		{
			if (asset!=null)
			{
				MboRemote allocation;
				MboSetRemote allocationSet;
				
				// allocation set at asset record
				allocationSet = asset.getMboSet("TLOAMLICINTDIST");
				for (int n=0; (allocation=allocationSet.getMbo(n))!=null; n++)
				{	
					// The default values
					allocation.setValue("transfer", true, 11L);
					allocation.setValue("remove", false, 11L);
				}
			}
		}
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Is this the option to swap licenses when assets are moved?
	 * @return Visible or not
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected boolean isSwapLicVisible() throws MXException, RemoteException 
	{
		final String METHOD = "isSwapLicVisible";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		TLOAMSwapLicenseCondition cond = new TLOAMSwapLicenseCondition();
		// Only the first member is evaluated and stands for the whole set. An empty set gives
		// false.
		MboRemote asset = getMbo(0);
		if (asset==null)
		{
			tamitLogHelper.debugExit(CLASS, METHOD, "");
			return false;
		}
		
		// Evaluate the condition with the set app temporarily set to ASSET,
		// then restore the original app
		String app = asset.getThisMboSet().getApp();
		asset.getThisMboSet().setApp("ASSET");
		boolean ret = cond.evaluateCondition(asset, null);
		asset.getThisMboSet().setApp(app);	
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return ret;
	}
	
	/**
	 * Perform the actual license swap from the nominated source asset and the nominated target asset
	 * @param asset Source asset
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void performLicenseSwap(MboRemote asset) throws MXException, RemoteException 
	{
		// Allocations marked transfer move to the replacement asset and site. Allocations marked
		// remove are deleted. Allocations with neither flag are left alone. Transfer wins when
		// both flags are set.
		final String METHOD = "performLicenseSwap";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		// There must be an asset to swap with
		// And the old asset couldn't have not been swapped before with the current asset instance
		if (!asset.isNull("replaceassetnum") &&
				!failedSwap(asset))
		{
			String replaceAssetnum = asset.getString("replaceassetnum");
			String replaceSite = asset.getString("replaceassetsite");
			
			// Transfer or remove the license allocations of the argument asset
			MboSetRemote allocationSet;							// To store the allocations set
			allocationSet = asset.getMboSet("TLOAMLICINTDIST");	// allocation set at asset record
			allocationSet.setFlag(MboConstants.NOSAVE, false);		
			
			MboRemote allocation;								// To store each of the allocations
			List<LicenseSetRemote> recalc = new ArrayList<LicenseSetRemote>();		// To store any licenses to be recalculated after
			for (int n=0; (allocation=allocationSet.getMbo(n))!=null; n++)
			{
				Boolean transfer = allocation.getBoolean("transfer");
				Boolean remove = allocation.getBoolean("remove");
				if (transfer)
				{
					// The allocation to be transferred
					allocation.setValue("assetnum", replaceAssetnum, 11L);
					allocation.setValue("siteid", replaceSite, 11L);
				}
				else if (remove)
				{
					// Delete these allocation records as the allocation is being removed
					allocation.delete();
					
					// Store the set in order to recalculate the capacity
					LicenseSetRemote licSet = (LicenseSetRemote)allocation.getMboSet("TLOAMLICENSE");
					// One entry per removed allocation. A license reached through several removed
					// allocations is therefore recalculated and saved once per entry.
					recalc.add(licSet);
				}
			}
			// Saved before the license loop, whose reset re-reads each license after the deletions
			// are stored.
			allocationSet.save(MboConstants.NOACCESSCHECK);
			
			// Recalculate capacity for all applicable licenses
			for (int n=0; n<recalc.size(); n++)
			{
				LicenseSetRemote licSet = recalc.get(n);
				licSet.reset();
				
				// Now recalculate the capacity
				LicenseRemote lic = (LicenseRemote)licSet.getMbo(0);
				if (lic!=null)
				{					
					lic.calculateCapacity();
				}
				
				// Save it in the license set
				licSet.setFlag(MboConstants.NOSAVE, false); 	
				licSet.save(MboConstants.NOACCESSCHECK);
			}
		}
				
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Determine if the asset has previously been swapped with the currently nominated asset
	 * @param asset
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected boolean failedSwap(MboRemote asset) throws MXException, RemoteException 
	{
		// Returns true, which blocks the swap, only when the replacement asset exists and has no
		// transaction at or after startDate. startDate is set only by moveAsset; before that it is
		// null, and reaching the truncation throws NullPointerException.
		final String METHOD = "failedSwap";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		// To store the current Asset Transactions set
		MboSetRemote assetTransSet;
		
		// To store the replacement asset for the org asset
		MboSetRemote replaceAssetSet = asset.getMboSet("REPLACEASSET");
		MboRemote replaceAsset = replaceAssetSet.getMbo(0);
		if (replaceAsset==null)
		{
			tamitLogHelper.debugExit(CLASS, METHOD, "");
			return false;
		}
		
		assetTransSet = replaceAsset.getMboSet("assettrans");
		assetTransSet.reset();
		
		// Get the start date, truncated to whole seconds
		long st = this.startDate.getTime();
		// Truncates to the whole second, for example 5123 ms becomes 5000 ms. A transaction stored
		// without milliseconds in the same second still counts as part of this move.
		st = st - (st%1000);
		
		// Iterate through the recorded asset transactions for the replacement asset looking for one
		// made at or after the start of the current move
		MboRemote assetTrans;
		for (int n=0; (assetTrans=assetTransSet.getMbo(n))!=null; n++)
		{
			Date transDate = assetTrans.getDate("transdate");
			long tt = transDate.getTime();
			if (tt>=st)
			// The replacement asset has a transaction from the current move
			{
				tamitLogHelper.debugExit(CLASS, METHOD, "");
				return false;
			}
			
		}
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return true;
	}
}
