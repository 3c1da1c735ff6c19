package psdi.plusp.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.Asset;
import psdi.app.ci.CIRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.ci.PlusPCIRemote;
import psdi.plusp.app.common.PlusPCopyCustomers;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXException;

/**
 * Asset that keeps its customer associations (PLUSPCUSTASSOC) in step with delete, undelete, move,
 * duplicate and save, and can push them to its linked CI.
 */
public class PlusPAsset extends Asset implements PlusPAssetRemote, PlusPCopyCustomers {

	private boolean isSyncAction;
	private boolean hasCopiedCustomers;

	public PlusPAsset(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		// The parent asset is deleted first; its customer associations then follow with the same
		// access modifier, so undelete must restore both.
		super.delete(accessModifier);
		MboSetRemote pluspcustassocSet = getMboSet("PLUSPCUSTASSOC");
		pluspcustassocSet.deleteAll(accessModifier);
	}

	@Override
	public void undelete() throws MXException, RemoteException {
		super.undelete();
		MboSetRemote pluspcustassocSet = getMboSet("PLUSPCUSTASSOC");
		pluspcustassocSet.undeleteAll();
	}

	@Override
	public Asset createAssetToBeMoved() throws MXException, RemoteException {
		Asset destAsset = super.createAssetToBeMoved();
		if (destAsset != null) {
			MboSetRemote destSet = destAsset.getMboSet("PLUSPCUSTASSOC");
			// Associations on the destination are cleared before copying, so the moved asset ends
			// up with exactly the source's customers rather than a merge.
			destSet.deleteAll(MboConstants.NOACCESSCHECK);
			MboSetRemote sourceSet = getMboSet("PLUSPCUSTASSOC");
			sourceSet.copy(destSet);
			// Flag 11 is passed so that setting the charge account and cost center on the
			// destination skips the usual field checks, and any rule that would block those fields
			// is bypassed.
			destAsset.setValue("PLUSPCUSTCHACCT", getString("PLUSPCUSTCHACCT"), 11L);
			destAsset.setValue("PLUSPCOSTCENTER", getString("PLUSPCOSTCENTER"), 11L);
		}
		return destAsset;
	}

	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		MboRemote mbo = super.duplicate();
		// The duplicate gets its own copy of the customer associations; without this the new asset
		// would have no customers.
		MboSetRemote srcSet = getMboSet(PlusPAssetSetRemote.PLUSPCUSTASSOC);
		MboSetRemote copySet = mbo.getMboSet(PlusPAssetSetRemote.PLUSPCUSTASSOC);
		srcSet.copy(copySet);
		return mbo;
	}

	@Override
	public void save() throws MXException, RemoteException {
		// Customers are pushed to the CI before super.save(), so the CI changes are in the same
		// transaction as the asset.
		copyCustomersToLinkedCI();
		super.save();
	}

	/**
	 * Syncs the asset's customer associations to the linked CI. Controlled by the
	 * MAXVARS setting PLUSPSYNCASSETCI.
	 * 
	 * If PLUSPSYNCASSETCI equals 1, the customers are copied to the linked CI when the
	 * asset's customer associations are to be saved or a sync action is requested, and
	 * the CI does not already have the same customers.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected void copyCustomersToLinkedCI() throws RemoteException, MXException {

		// The copied flag stops a second copy when this asset and its CI save each other in turn.
		if (!hasCopiedCustomers()) {
			MaxVarService varService = (MaxVarService) MXServer.getMXServer().lookup("MAXVARS");
			// Only the exact string "1" turns the sync on; a missing variable defaults to "" and
			// so means off.
			boolean syncActive = varService.getString("PLUSPSYNCASSETCI", "").equals("1");
			
			//we are only interested in the sync if the customer associations have changes to be saved
			boolean hasCustMapChanged = false;
			if(syncActive) {
				hasCustMapChanged = getMboSet(PlusPAssetSetRemote.PLUSPCUSTASSOC).toBeSaved();
			}
			
			if (syncActive && (hasCustMapChanged || isSyncAction())) {
				
				PlusPCIRemote ci = (PlusPCIRemote) getLinkedCI();
				if (ci != null) {
					// The copy is skipped when the CI already has the same customers, which avoids
					// needless changes on the CI.
					if (!PlusPCustomerUtil.hasSameCustomer(this, ci)) {
						copyCustomers(ci);
					}
				}
			}
		}

	}

	/**
	 * This method copies customers to the given CI and marks both the CI and this asset
	 * as having copied customers.
	 * 
	 * @param ci
	 * @throws RemoteException
	 */
	protected void copyCustomers(PlusPCIRemote ci) throws RemoteException {
		PlusPCustomerUtil.copyCustomers(this, ci);
		// The CI must implement PlusPCopyCustomers, or this cast throws ClassCastException.
		PlusPCopyCustomers copyCustomers = (PlusPCopyCustomers) ci;
		// Both sides are flagged so that neither one copies back to the other during the same
		// save.
		copyCustomers.setCopiedCustomers(true);
		setCopiedCustomers(true);
	}

	/**
	 * This method returns the first linked ci, or null if none is linked.
	 * 
	 * @return CIRemote
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected CIRemote getLinkedCI() throws RemoteException, MXException {

		MboSetRemote ciSet = getMboSet("CI");
		// Only the first row of the CI relationship is used; any other linked CIs are ignored.
		return (CIRemote) ciSet.getMbo(0);
	}

	public boolean isSyncAction() throws RemoteException {
		return isSyncAction;
	}

	public void setSyncAction(boolean isSyncAction) throws RemoteException {
		this.isSyncAction = isSyncAction;
	}

	public boolean hasCopiedCustomers() throws RemoteException {
		return hasCopiedCustomers;
	}

	public void setCopiedCustomers(boolean hasCopiedCustomers) throws RemoteException {
		this.hasCopiedCustomers = hasCopiedCustomers;
	}

	public String getLogInfo() throws RemoteException, MXException {

		StringBuilder logInfo = new StringBuilder();

		logInfo.append("assetnum = ").append(getString("assetnum"));
		logInfo.append(", siteid = ").append(getString("siteid"));
		logInfo.append(", orgid = ").append(getString("orgid"));

		return logInfo.toString();
	}
}
