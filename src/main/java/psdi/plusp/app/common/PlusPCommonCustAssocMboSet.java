package psdi.plusp.app.common;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Set of customer associations of a business object.
 */
public class PlusPCommonCustAssocMboSet extends MboSet implements PlusPCommonCustAssocMboSetRemote {

	public PlusPCommonCustAssocMboSet (MboServerInterface ms)
		throws RemoteException {
		super( ms );

	}

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusPCommonCustAssocMbo(ms);
    }
    
    private boolean notPrimaryAssociation = false;
    
    public void init() throws MXException, RemoteException {
    	super.init();
    	// This is computed once from the owner at init. Later owner changes are not reflected.
    	notPrimaryAssociation = new PlusPCustomerUtil(getOwner()).isNotPrimaryAssociation();
    }
	/*
	 * Value determined from the owner when the set is initialized
     */
	public boolean isNotPrimaryAssociation() throws RemoteException {		
		return notPrimaryAssociation;
	}

		
	private boolean deletingAll = false;

	public boolean isDeletingAll() throws RemoteException {	
		return deletingAll;
	}



	@Override
	public void deleteAll(long accessModifier) throws MXException,
			RemoteException {
		
		// The flag is true only for the duration of the call, so canDelete can tell a bulk delete
		// from a single one.
		deletingAll = true;
		try {
			super.deleteAll(accessModifier);
		} finally {
			deletingAll = false;
		}
	}



	@Override
	public void canAdd() throws MXException {
		super.canAdd();
		
		if (getOwner() instanceof PlusPCustAssocOwnerRemote) {
			// if owner is not an instance of CustAssocOwner class then there is not much
			// we can do here.
			try {
				((PlusPCustAssocOwnerRemote) getOwner()).canAddCustomer();
			} catch (RemoteException e) {
				e.printStackTrace();
				// canAdd declares only MXException, so the remote failure is rethrown as an
				// application error.
				throw new MXApplicationException("system", "remoteexception");
			}
		}
	}



	public boolean deleteCustomer(String customer) throws RemoteException,
			MXException {
		MboSetEnumeration mse = new MboSetEnumeration(this);
		
		while (mse.hasMoreElements())
		{
			MboRemote nextCustomer = mse.nextMbo();
			
			// The match ignores case, and only the first matching association is deleted.
			if (nextCustomer.getString("customer").equalsIgnoreCase(customer)) {
				nextCustomer.delete();
				return true;
			}
		}
		
		// If at end of iteration
		return false;
	}


	public MboRemote tryToAddCustomer(MboRemote customer) throws RemoteException, MXException 
	{
		// Deleted customers are not added
		if (customer.toBeDeleted()) {
			// A customer marked for deletion is never added, and callers get null.
			return null;
		}
		
		MboRemote newCust = null;
		
		try{
			// Reuse an existing association for the customer, otherwise add one
			newCust = getCustAssoc(customer);
	    	if (newCust == null) {
	    		newCust = addAtEnd();
				newCust.setValue("customer", customer.getString("customer"), MboConstants.NOACCESSCHECK);
				
				// Only copy the type if this is a custassoc
				if (customer instanceof PlusPCommonCustAssocMbo) {
					newCust.setValue("type", customer.getString("type"), MboConstants.NOACCESSCHECK);
				}
	    	}
		}
		catch (MXException e){
			// If the customer value is rejected, the half-built row is deleted and the caller gets
			// null instead of an exception.
			if (newCust != null) {
				newCust.delete();
			}
			newCust = null;
		}
		
		return newCust;
	}

	
	/**
	 * Get the association with the same CUSTOMER for the current owner
	 */
	private MboRemote getCustAssoc(MboRemote customer)
			throws RemoteException, MXException 
	{
		MboRemote existingAssoc = null;
		
		MboRemote owner = getOwner();
		
		// If there is a parent search for the customer associated to the parent, ignoring case
		if (owner != null) {
			MboSetEnumeration mse = new MboSetEnumeration(this);
			
			while (mse.hasMoreElements()) {
				MboRemote nextAssoc = mse.nextMbo();
				
				String nextAssocCustomer = nextAssoc.getString("customer");
				String ownerTable = nextAssoc.getString("ownertable");
				int ownerId = nextAssoc.getInt("ownerid");
				
				// Rows recorded for a different owner are ignored, even when the customer matches.
				if (nextAssocCustomer.equalsIgnoreCase(customer.getString("customer")) &&
						ownerTable.equalsIgnoreCase(owner.getName()) &&
						ownerId == owner.getUniqueIDValue()) {
					
					existingAssoc = nextAssoc;
					break;
				}
			}
		}
		
		return existingAssoc;
	}

	/**
	 * 
	 * This method behave like the above except the executeCustAssocEvents of the
	 * Customer Association object is set to the passed in parameter. 
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public MboRemote tryToAddCustomer(MboRemote customerMbo,
			boolean executeCustAssocEvents) throws RemoteException, MXException {
		
		MboRemote customerAssocMbo = tryToAddCustomer(customerMbo);
		
		// The events flag is set only on a real result, so a null return stays null.
		if (customerAssocMbo != null) {
			((PlusPCommonCustAssocMboRemote)customerAssocMbo).setExecuteCustAssocEvents(executeCustAssocEvents);
		}
		return customerAssocMbo;
	}

}
