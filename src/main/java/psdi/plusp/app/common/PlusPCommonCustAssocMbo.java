package psdi.plusp.app.common;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Association between a business object (the owner) and a CUSTOMER.
 * <UL>
 * 	 <LI> OWNERID and OWNERTABLE are excluded from the duplication process
 * 	 <LI> The primary customer is propagated to the owner's customer field
 * </UL>
 */
public class PlusPCommonCustAssocMbo extends Mbo implements PlusPCommonCustAssocMboRemote {
	
    /**
     * OWNERID and OWNERTABLE are not copied, so a copied association gets the new owner's values
     * from add().
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        if (super.skipCopyField(mvi))
		{
			return true;
		}
		// The skip list is static and filled on first use for all instances.
		if (!isHashSetLoaded)
		{
			loadSkipFieldCopyHashSet();
		}
        
        if (skipFieldCopy.contains(mvi.getName()))
		{
			return true;
		}
        
        return false;
    }


	protected static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException 
	{
		// Adding the same names again leaves the set unchanged.
		if (isHashSetLoaded) {
			return;
		}
		skipFieldCopy.add("OWNERID");
		skipFieldCopy.add("OWNERTABLE");
		isHashSetLoaded = true;
	}
	
	protected static final HashSet<String> skipFieldCopy = new HashSet<String>();
	static volatile boolean isHashSetLoaded = false;
	
	private boolean executeCustAssocEvents = true;
	
	public PlusPCommonCustAssocMbo(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	
	
    @Override
    public void add() throws MXException, RemoteException {
    	super.add();
    	
    	MboRemote owner = getOwner();
    	
    	if (owner != null) {
    	    String customerAttribute = PlusPAgreementFinder.getFieldPrefix( owner ) + "customer";
    		
    		// If no other customers then this must be the first and primary
    		if (getThisMboSet().count() == 1) {
    			owner.setFieldFlag(customerAttribute, MboConstants.READONLY, true);
    		}
    		
    		// These two values let getCustAssocOwner and copyCustomerToOwner find the owner again
    		// when it is not the direct owner.
    		setValue("ownerid", owner.getUniqueIDValue());
    		setValue("ownertable", owner.getName());
    		
    		// Mark asset and CI owners as modified so they are saved too
    		if (owner.isBasedOn("ASSET") || owner.isBasedOn("CI")) {
    			owner.setModified(true);
    		}
    	}
    	
		// shouldBePrimary ignores this row, so the first live association, or the only one,
		// becomes primary.
		setValue("isprimary", shouldBePrimary(), 11L);
    }
    
    @Override
	public void appValidate() throws MXException, RemoteException {
		super.appValidate();
		
		// Not associated to an object
		if (isNotPrimaryAssociation()) {
			return;
		}
		
		// *** Checks that there is always at least a responsible customer ***
		MboSetRemote custSet = getThisMboSet();
		MboSetEnumeration mse = new MboSetEnumeration(custSet);
		MboRemote nextCust = null;
		// The loop body is empty on purpose. It stops at the first live primary, and a null result
		// means no live row is primary.
		while ((nextCust = mse.nextMbo()) != null && (nextCust.toBeDeleted() || !nextCust.getBoolean("isprimary"))) {
    		// Skip deleted and non-primary customers
    	}
		
		// At least one is reponsible
		if (nextCust == null) {
			throw new MXApplicationException("pluspservprov","someCustomerHasToBeResp");
		}
	}



	/**
     * This customer can't be deleted because is responsible and there are other associated customers.
     */
	@Override
	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
		
		// Not associated to an object
		if (isNotPrimaryAssociation()) {
			return;
		}
		
		PlusPCommonCustAssocMboSetRemote mboSet = (PlusPCommonCustAssocMboSetRemote)getThisMboSet();
		
		// This check is bypassed during deleteAll so the whole set, primary included, can be
		// deleted.
		if (!mboSet.isDeletingAll() &&				// ... not deleting all customers
				mboSet.count() != 1 && 				// ... not the only one
				getBoolean("isprimary")) {			// ... and primary
				

			throw new MXApplicationException("pluspservprov","responsibleCustomerDel");
		}
	}

    
	/**
	 * Set another customer as primary and update the owner's customer field
	 */
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		
		MboRemote owner = getCustAssocOwner();
		
		// Mark asset and CI owners as modified so they are saved too
		if (owner!= null && (owner.isBasedOn("ASSET") || owner.isBasedOn("CI"))) {
			owner.setModified(true);
		}
		
		// If the customer was not the primary we don't set anything
		if (!getBoolean("isprimary")) {
			return;
		}

		// The owner's customer field is cleared first and only refilled below when the field is
		// not persistent.
		String ownerCustField = new PlusPCustomerUtil(owner).getCustomerField();
		
		// Clear the owner's customer field
		if (ownerCustField != null && owner != null && !owner.toBeDeleted()) {
			owner.setValue(ownerCustField, "", 11L);
		}
    
		// Only a non-primary association continues here
		if (!isNotPrimaryAssociation()) {
			return;
		}
		

		int count = 0;
		String otherCust = null;

		// Count the other non deleted customers and make the first one primary
		MboSetRemote custSet = getThisMboSet();
		MboSetEnumeration mse = new MboSetEnumeration(custSet);
		MboRemote nextCust = null;
		while (mse.hasMoreElements()) {
			nextCust = mse.nextMbo();
			
			// The first surviving row becomes primary. All survivors are counted, not only that
			// one.
			if (!nextCust.toBeDeleted() && nextCust != this) {
				count++;

				if (otherCust == null) {
					nextCust.setValue("isprimary", true, 3L);
					
					otherCust = nextCust.getString("customer");
				}
			}
		}


		// Only for a non persistent customer field on the owner
		if (owner != null && ownerCustField != null && 
				!owner.toBeDeleted() && !owner.getMboValueInfoStatic(ownerCustField).isPersistent()) {

			// Example: 3 survivors give the PLUSPMULTCUST "MULTIPLE" value, 1 survivor gives its
			// own customer, and 0 leaves the field cleared.
			if (count > 1) {
				// Set the system value for multiple customers
				owner.setValue(ownerCustField, getTranslator().toExternalDefaultValue("PLUSPMULTCUST", "MULTIPLE", owner), 11L);
			}
			else if (count == 1) {
				// If only one is left use it
				owner.setValue(ownerCustField, otherCust, 11L);
			}
		}
	}




	/**
	 * If this MBO was primary, restores it as the owner's customer and clears the primary flag of the other one
	 */
	@Override
	public void undelete() throws MXException, RemoteException {
		super.undelete();
		
		// The flag is read after super.undelete, so it is the value the row had when deleted.
		boolean wasPrimary = getBoolean("isprimary");

		if (!wasPrimary) {
			return;
		}
		
		MboRemote owner = getCustAssocOwner();
		
		// Bulletin board owners are left alone
		if (owner != null && owner.isBasedOn("BULLETINBOARD")) {
			return ;
		}
		
		String ownerCustField = PlusPAgreementFinder.getFieldPrefix( owner ) + "customer";

		if (ownerCustField != null && owner != null) {
			owner.setValue(ownerCustField, this.getString("customer"), 11L);
		}
    
		MboSetRemote custSet = getThisMboSet();
		MboSetEnumeration mse = new MboSetEnumeration(custSet);
		MboRemote nextCust = null;
		// Only one other primary is demoted, so at most one live primary remains.
		while (mse.hasMoreElements()) {
			nextCust = mse.nextMbo();
			
			if (!nextCust.toBeDeleted() && nextCust != this && nextCust.getBoolean("isprimary")) {
				// Make this customer not Responsible anymore
				nextCust.setValue("isprimary", false, 11L);
				break;
			}
		}
    
	}


	/**
	 * Raises the owner's customer association events and propagates the primary customer to the owner
	 */
    @Override
	protected void save() throws MXException, RemoteException {
		super.save();
		
		MboRemote owner = getOwner();
		
		// If we don't have the custassoc events disabled and owner supports custassoc
		// raise post 'add' or 'remove' events
		if (executeCustAssocEvents && owner instanceof PlusPCustAssocOwnerRemote) {
			// A row added and deleted before saving raises neither event.
			if (isNew() && !this.toBeDeleted()) {
				((PlusPCustAssocOwnerRemote) owner).postAddCustomer(this);
			}
			else if (toBeDeleted()) {
				((PlusPCustAssocOwnerRemote) owner).postRemoveCustomer(this);
			}
		}
		
		// If the owner has a PLUSPINSERTCUSTOMER attribute
		if (
			owner != null &&
			toBeDeleted() && 
			owner.getThisMboSet().getMboSetInfo().getAttribute( "pluspinsertcustomer" ) != null &&
			getThisMboSet().count( 16 ) == 0) {
			// then reset the attribute
			owner.setValueNull("pluspinsertcustomer", 11L);
		}


		// Not associated to an object
		if (isNotPrimaryAssociation()) {
			return;
		}

		
		// If we have a parent and this is the primary customer
		if (owner != null && getBoolean("isprimary")) {
			// If being deleted clear the parent customer field
			if (toBeDeleted()) {
				// A customer already changed on the owner by hand is not overwritten with null.
				if (!getOwner().isModified("pluspcustomer")) {
					copyCustomerToOwner(false);
				}
			} else {
				// if is just created or modified  then propagate changes to parent
				copyCustomerToOwner(true);
			}
			return;
		}
    	
	}
	
	/**
	 * Delegates to the owning set.
	 */
    public boolean isNotPrimaryAssociation() throws RemoteException {
		return ((PlusPCommonCustAssocMboSet)getThisMboSet()).isNotPrimaryAssociation();
	}


    /**
     * @param setOrNull True to set the owner customer field, false to clear it.
     * @throws RemoteException  
     * @throws MXException 
     */
    private void copyCustomerToOwner(boolean setOrNull) throws RemoteException, MXException {
		MboRemote owner = getOwner();
		MboSetRemote ownerSet = null;
	    
		// Load the owner by OWNERTABLE and OWNERID if the direct owner doesn't match the record
	    if (owner == null || !owner.isBasedOn(getString("OWNERTABLE")) || owner.getUniqueIDValue() != getLong("ownerid")) {
	    	ownerSet = MXServer.getMXServer().getMboSet(getString("OWNERTABLE"), getUserInfo());
	    	owner = ownerSet.getMboForUniqueId(this.getLong("ownerid"));	
	    }
	    
	    if (owner != null) {
	    	String ownerCustField = "pluspcustomer";
	    	
	    	// Fall back to the CUSTOMER attribute, give up if there is neither
	    	if ( owner.getThisMboSet().getMboSetInfo().getAttribute( ownerCustField ) == null) {
	    		ownerCustField = "customer";
	    		if ( owner.getThisMboSet().getMboSetInfo().getAttribute( ownerCustField ) == null) {
	    			if (ownerSet != null) {
	    				ownerSet.close();
	    			}
	    			return;
	    		}
	    	}
	    	
	    	if (setOrNull) {
	    		owner.setValue(ownerCustField, this.getString("customer"), 11L);
	    	} else {
	    		if (!owner.toBeDeleted()) {
	    			owner.setValueNull(ownerCustField, 11L);
	    		}
	    	}
	    	
	    	boolean ownerCustFieldReadOnly = owner.getMboValueData( ownerCustField ).isReadOnly();
			// If the field is read only or several customers are being saved
	    	if (ownerCustFieldReadOnly || (!ownerCustFieldReadOnly && getThisMboSet().count(16) > 1)) {
	    		PlusPCustomerUtil custUtil = new PlusPCustomerUtil(owner);
	    		custUtil.showCustomerChangeWarning(ownerCustField);
	    	}
	    }
	    if (ownerSet != null) {
	    	ownerSet.save();
	    	ownerSet.close();
	    }
	}

	/**
	 * Copy my customer value to its parent.
     * @throws MXException 
	 */
	public void copyCustomerToOwner() throws RemoteException, MXException {
		copyCustomerToOwner(true);
	}
	
	
	/**
	 * Checks if this one should be primary. If there is no other the answer is yes
	 */
	public boolean shouldBePrimary() throws RemoteException, MXException {
		//if no siblings then should
		if (getThisMboSet().count() == 0) {
			return true;
		}
		
		MboSetEnumeration mboSetEnum = new MboSetEnumeration(getThisMboSet());
		
		while (mboSetEnum.hasMoreElements()) {
			MboRemote nextCust = mboSetEnum.nextMbo();
			
			// We only care about others not deleted
			if (nextCust != this && !nextCust.toBeDeleted()) {
				
				// If another record is primary then this one isn't.
				if (nextCust.getBoolean("isprimary")) {
					return false;
				}
			}
		}
		
		// It's the only valid record
		return true;
	}


	public void setExecuteCustAssocEvents(boolean executeCustAssocEvents) {
		this.executeCustAssocEvents = executeCustAssocEvents;
	}

	public MboRemote getCustAssocOwner() throws RemoteException, MXException {
		// First try the direct owner ...
		MboRemote owner = this.getOwner();
		// The direct owner is used only if both its object name and its unique ID match the stored
		// OWNERTABLE and OWNERID.
		if (owner != null && owner.isBasedOn(this.getString("ownertable")) && owner.getUniqueIDValue() == this.getLong("ownerid")) {
			return owner;
		}
		
		// ... otherwise look it up by OWNERTABLE and OWNERID
		String ownerUniqueIdName = MXServer.getMXServer().getMaximoDD().getMboSetInfo(this.getString("ownertable")).getUniqueIDName();
		// The lookup goes through a shared set filtered on the owner's unique ID column. getMbo(0)
		// is null if no such record exists.
		owner = ((MboSet)getThisMboSet()).getSharedMboSet(this.getString("ownertable"), ownerUniqueIdName+"="+this.getLong("ownerid")).getMbo(0);
		return owner;
	}
}
