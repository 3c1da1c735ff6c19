/*
 * Field domain for a customer-or-vendor code that looks the code up through the PLUSPCUSTOMER
 * relationship or through COMPANIES keyed by org and company, with isLookUpCustomer choosing
 * which. smartFind and validate retry in the other mode when the first lookup fails, and action
 * and smartFind return to customer mode afterwards. In action, the mode in force decides which
 * type, name, customer and org fields are set or cleared on the owning record.
 */
package psdi.plusp.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldCustVendor extends MAXTableDomain 
{
    public PlusPFldCustVendor(MboValue mbv)
    {
        super(mbv);
    	// The field initializer has already run, so this binding matches the customer mode the
    	// flag starts in.
    	setDefaultCustomer();
    }

    // true while the domain looks up customers, false while it looks up vendors (companies)
    boolean isLookUpCustomer=true;
    /**
     * Rebinds the lookup before flipping the flag, so the relationship, key map and flag always
     * change together.
     */
    private void changeLookUp()
    {
    	if(isLookUpCustomer)
    		setDefaultVendor();
    	else
    		setDefaultCustomer();
    	
    	isLookUpCustomer= !isLookUpCustomer;
    }
    
    private void setDefaultCustomer()
    {
		setRelationship("PLUSPCUSTOMER", "customer=:pluspcustvendor");
		String fromFields[] = {"pluspcustvendor"};
		String toFields[] = {"customer"};
		setLookupKeyMapInOrder(fromFields, toFields);
    }
    
    private void setDefaultVendor()
    {
    	setRelationship("COMPANIES", "orgid=:pluspcompanyorgid and company=:pluspcustvendor");
    	String fromFields[] = {"pluspcompanyorgid","pluspcustvendor"};
    	String toFields[] = {"orgid","company"};
		// Clears list criteria so that none narrows the company list.
		setListCriteria(null);
    	setLookupKeyMapInOrder(fromFields, toFields);
    }
    
    public void action()
        throws MXException, RemoteException
    {
    	try {
			super.action();
	        MboRemote mboremote = getMboValue().getMbo();
	        // An empty code resets the type to the INTERNAL default and clears the name, customer
	        // and org.
	        if(getMboValue().isNull())
	        {
	            mboremote.setValue("pluspcustvndtype", getTranslator().toExternalDefaultValue("PLUSPCUSTVENDTYPE", "INTERNAL", mboremote), 3L);
	            getMboValue().getMbo().setValue("pluspcustvndname", "", 11L);
	            mboremote.setValueNull("pluspcustomer");
	            mboremote.setValueNull("pluspcompanyorgid");
	        } else if(isLookUpCustomer)
	        {
	            mboremote.setValue("pluspcustvndtype", getTranslator().toExternalDefaultValue("PLUSPCUSTVENDTYPE", "CUSTOMER", mboremote), 3L);
	            // Reads the first row of the domain's related set, which is the row matched for
	            // the current code.
	            mboremote.setValue("pluspcustvndname", getMboSet().getMbo(0).getString("name"), 3L);
	            mboremote.setValue("pluspcustomer", getMboSet().getMbo(0).getString("customer"), 3L);
	            mboremote.setValueNull("pluspcompanyorgid");
	        } else
	        {
	            mboremote.setValue("pluspcustvndtype", getTranslator().toExternalDefaultValue("PLUSPCUSTVENDTYPE", "VENDOR", mboremote), 3L);
	            mboremote.setValue("pluspcustvndname", getMboSet().getMbo(0).getString("name"), 3L);
	            mboremote.setValue("pluspcompanyorgid", getMboSet().getMbo(0).getString("orgid"), 3L);
	            mboremote.setValueNull("pluspcustomer");
	        }
    	}
    	finally {
    		// Vendor mode lasts for one action only, and the flag is restored even when a setValue
    		// call throws.
    		if(!isLookUpCustomer)
    			changeLookUp();
    	}
        
    }
     
    public MboSetRemote smartFind(String value, boolean exact)
    throws MXException, RemoteException
    {
    	
    	MboSetRemote set= super.smartFind(value,exact);
    	// Example: if code C1 is not found as a customer, the lookup switches to vendor mode; if a
    	// company matches, that set is returned and vendor mode is kept for the coming action.
    	if(set == null || set.isEmpty())
    	{	
    		// nothing found with the current lookup, try the other one
    		changeLookUp();
    		MboSetRemote otherSet=super.smartFind(value,exact);
    		if(otherSet != null && !otherSet.isEmpty())
    			return otherSet;
    	}
    	// Reached when the first lookup found rows or both lookups found none; customer mode is
    	// restored either way.
    	if(!isLookUpCustomer)
    		changeLookUp();
    	
    	return set;
    }
    
    
    public void validate() throws MXException, RemoteException
    {
    	try {
			super.validate();
		} catch (MXApplicationException e) {
			// A failed first check leaves the other mode set for the retry and for the action that
			// follows; a second failure propagates.
			changeLookUp();
			super.validate();
		}					
    }

    
	/**
	 * Null does nothing; records not based on PLUSPCUSTOMER are passed on only while the company lookup is active.
	 */
	public void setValueFromLookup(MboRemote relatedMbo, long accessModifier) throws MXException,
			RemoteException 
	{
		if(relatedMbo == null)
			return;
		
		if(relatedMbo.isBasedOn("PLUSPCUSTOMER"))
		{
			// The status is compared in its internal form, so an inactive customer is refused
			// whatever its display value.
			String siteStatus = getTranslator().toInternalString("PLUSPCUSTSTATUS",relatedMbo.getString("STATUS"), relatedMbo);
			if(relatedMbo.isBasedOn("PLUSPCUSTOMER") && ("INACTIVE").equalsIgnoreCase(siteStatus))
			{					
				throw new MXApplicationException("pluspcust", "cantAddInactiveCust");
			}
			super.setValueFromLookup(relatedMbo, accessModifier);
		}
		else if(!isLookUpCustomer)
			super.setValueFromLookup(relatedMbo, accessModifier);
		
	}          
}
