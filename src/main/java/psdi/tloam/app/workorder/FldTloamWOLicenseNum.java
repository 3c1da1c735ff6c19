/*
 * Links a work order's license number to the TLOAMLICENSE row with that number in the work order's
 * organization. The lookup hides cancelled licenses and, on a normal record, licenses of other
 * organizations. Setting a license copies its GL account to the work order when the work order has
 * none. Validation rejects a license that is missing, cancelled or in another organization before
 * running the inherited domain check.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This is the TLOAM-specific implementation for the WORKORDER attribute TLOAMLICENSENUM
 */
public class FldTloamWOLicenseNum extends MAXTableDomain
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	/**
	 * Built in the constructor and reused by validate to reset the list criteria.
	 */
	private String notCancelledCrit = "";

    public FldTloamWOLicenseNum(MboValue mbv) throws MXException
    {
        super(mbv);
        
        String thisAttr = getMboValue().getAttributeName();
		String orgCrit = "orgid = :orgid";
		
		String licenseCrit = "licensenum = :" + thisAttr;

		Mbo mbo = getMboValue().getMbo();
    	// External values of every status whose internal value is CANCELLED, joined as a list and
    	// spliced into the SQL in-list below.
    	String cancelledStatuses = getTranslator().toExternalList("TLOAMLICSTATUS", "CANCELLED", mbo);
    	
    	notCancelledCrit = "tloamlicense.status not in (" + cancelledStatuses + ")";
		

		setRelationship("tloamlicense", licenseCrit + " and " + orgCrit);
		
		// Only a non-zombie record gets its lookup limited to the work order's organization.
		if (!mbo.isZombie())
		{
			setListCriteria(notCancelledCrit + " and " + orgCrit);		
		}
		else
		{
			setListCriteria(notCancelledCrit);		
		}

		setLookupKeyMapInOrder(
		        new String[]
		        {
		                "tloamlicensenum"
		        }, new String[]
		        {
		                "licensenum"
		        });

    }
	
    public void action() throws MXException, RemoteException
    {    	
    	super.action();
    	
    	// When we set the license num, we set the associated GL account number also
    	MboRemote mbo = getMboValue().getMbo();
    	// A GL account already on the work order is never overwritten.
    	if (!mbo.isNull("glaccount"))
    	{
    		return;
    	}
    	
    	MboSetRemote licenseSet = mbo.getMboSet("TLOAMLICENSE");
    	if (!licenseSet.isEmpty())
    	{
    		// Uses the first related license; an empty GL account leaves the work order unchanged.
    		String gl = licenseSet.getMbo(0).getString("GLACCOUNT");
    		if (gl != null && !gl.equals(""))
    		{
    			mbo.setValue("glaccount", gl);
    		}
    	}
    }

    @Override
    public void validate() throws MXException, RemoteException
    {	
    	// An empty license number passes without any check.
    	if (getMboValue().isNull()) return;
    	
        MboSetRemote licenseSet = getMboValue().getMbo().getMboSet("TLOAMLICENSE");
        if (licenseSet.isEmpty())
        {
        	throw new MXApplicationException("license", "licenseNumMissing");
        }
        
        MboRemote license = licenseSet.getMbo(0);
        // The status is compared by its internal value, so any synonym of CANCELLED is rejected.
        String status = getTranslator().toInternalString("TLOAMLICSTATUS", license.getString("status"));
        if (status.equalsIgnoreCase("CANCELLED"))
        {
        	throw new MXApplicationException("license", "licCancelled");
        }
        
        String orgid = license.getString("orgid");
        // The license must belong to the work order's organization.
        if (!orgid.equals(getMboValue().getMbo().getString("orgid")))
        {
        	throw new MXApplicationException("license", "differentOrg");        	
        }
        

    	// Replaces the constructor's criteria with the status filter alone, so the inherited check
    	// runs without the org clause; the org rule is already enforced by the comparison above.
    	setListCriteria(notCancelledCrit); // before we call super.validate()
        super.validate();
        
    }

}
