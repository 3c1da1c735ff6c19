package psdi.plusp.app.ci;

import java.rmi.RemoteException;

import psdi.app.ci.CI;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.asset.PlusPAssetRemote;
import psdi.plusp.app.common.PlusPCopyCustomers;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.plusp.util.logging.PlusPLog;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A CI that carries customer associations and keeps them in sync with the linked asset.
 */
public class PlusPCI extends CI implements PlusPCIRemote, PlusPCopyCustomers {

	public PlusPCI(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

    /**
     * When the mbo is duplicated we duplicate the customer association objects too.
     *
     */
    @Override
    public MboRemote duplicate() throws MXException, RemoteException {
    	// The duplicate must exist before its PLUSPCUSTASSOC set can receive the copied
    	// associations.
    	MboRemote dupMbo = super.duplicate();
    	// Copy the customer association objects
		this.getMboSet("PLUSPCUSTASSOC").copy(dupMbo.getMboSet("PLUSPCUSTASSOC"));

    	return dupMbo;
    }


    /**
     * The customer association objects are deleted together with the CI
     *
     */
    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
    	// The associations go after the CI. The set's deleteAll marks itself as deleting all, so
    	// canDelete does not refuse the primary customer.
    	super.delete(accessModifier);
    	
    	this.getMboSet("PLUSPCUSTASSOC").deleteAll(accessModifier);
    }
    
    /**
     * The association MBO Set must be undeleted
     *
     */
    @Override
    public void undelete() throws MXException, RemoteException {
		super.undelete();
		// This mirrors delete so the CI and its associations come back together.
		this.getMboSet("PLUSPCUSTASSOC").undeleteAll();
    }		
	
	
	/**
	 * Once true, syncCustomersWithExistingLinkedAsset skips copying. It changes only through
	 * setCopiedCustomers.
	 */
	private boolean hasCopiedCustomers;
	
	/**
	 * While true, a save compares CI and asset customers even if no association changed.
	 */
	private boolean isSyncAction;

    @Override
    public void save() throws MXException, RemoteException {
    	// Customers are synchronized before super.save so changes to the CI or the linked asset
    	// are part of this save.
    	copyCustomersToLinkedAsset();
    	super.save();
    }
    
    /**
     * When PLUSPSYNCASSETCI is enabled, synchronizes the customers either with the newly linked
     * asset or with the already linked one.
     * @throws MXException 
     * @throws RemoteException 
     */
    protected void copyCustomersToLinkedAsset() throws MXException, RemoteException {
		// Every synchronization branch below needs this flag. With it off, only the post hook
		// runs.
		boolean syncCustomers = getSyncMaxVarValue();
    	
    	boolean hasCustomerToAdd = syncCustomers && 
    			getMboSet("PLUSPCUSTASSOC").toBeSaved(); // Customer associations have pending changes
    	
    	// The linked asset was changed
    	if (syncCustomers && isModified("assetnum") && !isNull("assetnum")) {
    		// the linked Asset was added
    		syncCustomersWithNewLinkedAsset();
    	}
    	// Customer associations changed or this is a sync action.
    	// We compare to see if there are differences
    	else if (syncCustomers && (hasCustomerToAdd || isSyncAction())) {
    		// This branch runs only when assetnum was not changed to a non-null value.
    		syncCustomersWithExistingLinkedAsset();
    	}
    	
    	// This runs whether or not anything was synchronized.
    	doPostSynchronizeCustomers();
	}
    /**
     * Hook for subclasses, called after synchronizing. Does nothing by default.
     * @throws RemoteException 
     */
    protected void doPostSynchronizeCustomers() throws MXException, RemoteException {
    
	}
	/**
     * We take the linked Asset, if any, and compare its customers with the CI's customers.
     * If they are not the same we copy the CI's customers to the ASSET.
     * Avoid to copy the customers twice.
     * @throws RemoteException 
     * @throws MXException 
     */
	protected void syncCustomersWithExistingLinkedAsset() throws RemoteException, MXException {
		if (!hasCopiedCustomers()) {
			// This is null when no asset is linked.
			PlusPAssetRemote linkedAsset = (PlusPAssetRemote)getMboSet("ASSET").getMbo(0);
			if (linkedAsset != null && !PlusPCustomerUtil.hasSameCustomer(this, linkedAsset)) {
				// The copied flag is set on both objects. On this CI it stops a later save in the
				// same object from copying again.
				PlusPCustomerUtil.copyCustomers(this, linkedAsset);
				
				((PlusPCopyCustomers)linkedAsset).setCopiedCustomers(true);

				// We set the flag to avoid copying twice
				setCopiedCustomers(true);
			}
		}
	}        	

	/**
     * A new asset was linked to the CI. If the customers differ, the PLUSPLINKASSETCI maxvar
     * decides the direction of the copy.
     */
    protected void syncCustomersWithNewLinkedAsset() throws MXException, RemoteException {
    	MboSetRemote linkedAssetSet = getMboSet("asset");
    	
    	// If there's no asset we have nothing to sync against
    	if (linkedAssetSet.isEmpty()) {
    		return;
    	}

    	MboRemote theNewLinkedAsset = linkedAssetSet.getMbo(0);

    	// If the asset has the same customers we have nothing to do
    	if (PlusPCustomerUtil.hasSameCustomer(this, theNewLinkedAsset)) {
    		return;
    	}
    	
		// Any value other than the two below, including an unset maxvar read as "", leaves both
		// sides unchanged.
		String defaultSyncMaxvar = getLinkMaxVarValue();
		
    	if ("COPYASSET2CI".equals(defaultSyncMaxvar)) {
    		// Copy all customers from the new linked Asset to the CI
    		PlusPCustomerUtil.copyCustomers(theNewLinkedAsset, this);
    		// Only interactive sessions get the warning. Background saves copy silently.
    		if (getUserInfo().isInteractive()) {
    			getThisMboSet().addWarning(new MXApplicationException("pluspcust","customersCopiedFromAssetToCi"));
    		}
    	}
    	else if ("COPYCI2ASSET".equals(defaultSyncMaxvar)) {
    		// Copy all CI Customers to the Linked Asset
    		PlusPCustomerUtil.copyCustomers(this, theNewLinkedAsset);
    		if (getUserInfo().isInteractive()) {
    			getThisMboSet().addWarning(new MXApplicationException("pluspcust","customersCopiedFromCIToAsset"));
    		}
    	}
    }    
    /**
     * True if the PLUSPSYNCASSETCI maxvar enables the customer synchronization between CI and asset
     */
	protected boolean getSyncMaxVarValue() throws MXException, RemoteException {
		MaxVarService maxVarService = (MaxVarService)MXServer.getMXServer().lookup("MAXVARS");
		
		// An unset maxvar reads as "". Only the exact value "1" enables synchronization.
		String syncMaxVar = maxVarService.getString("PLUSPSYNCASSETCI","");
		return syncMaxVar.equals("1");
	}
	
    /**
     * Return value means if the CI is to be copied to the newly linked ASSET or the ASSET is to be copied to the CI.
     * If the result is not "COPYASSET2CI" or "COPYCI2ASSET" nothing is copied.
     */
    protected String getLinkMaxVarValue() throws RemoteException, MXException {
        PlusPLog.getInstance(getUserInfo()).debug("Reading maxvar " + "PLUSPLINKASSETCI" 
        		+ " to determine the default synchronization flow.");
        MaxVarService maxVarService = (MaxVarService)MXServer.getMXServer().lookup("MAXVARS");
		String value = maxVarService.getString("PLUSPLINKASSETCI","");
		
		return value;
    }		
    

    /**
     * Remote method to set a CI in sync action mode.
     */
    public void setSyncAction(boolean value) throws RemoteException {
        isSyncAction = value;
    }
	/**
     * Remote method to get a CI in sync action mode 
     */
	public boolean isSyncAction() throws RemoteException {
		return isSyncAction;
	}

    /**
     * Remote method to get if we have copied customers to the linked Asset.
     */
	public boolean hasCopiedCustomers() throws RemoteException {
		return hasCopiedCustomers;
	}

    /**
     * Remote method to set if we have copied customers to the linked Asset.
     */
	public void setCopiedCustomers(boolean hasCopiedCustomers)
			throws RemoteException {
		this.hasCopiedCustomers = hasCopiedCustomers;
	}

	/**
	 * @return The Log info for this MBO. It should contain at least cinum as attribute
	 * @throws RemoteException
	 * @throws MXException
	 */
	public String getLogInfo() throws RemoteException, MXException {
		StringBuilder logInfo = new StringBuilder();
		// Example: "cinum = CI1001".
		logInfo.append("cinum").append(" = ").append(getString("cinum"));
		return logInfo.toString();
	}
}
