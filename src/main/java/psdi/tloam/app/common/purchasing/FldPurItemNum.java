package psdi.tloam.app.common.purchasing;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class FldPurItemNum extends psdi.app.common.purchasing.FldPurItemNum
{
	//Inherits from super class except license specific items.
	
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

	
    public FldPurItemNum(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
    }
    
    /**
     * Sets the default license value based on the item.
     * @throws MXException
     * @throws RemoteException
     */
    public void action() throws MXException, RemoteException
    {
    	// The base class runs first so the item number is already applied before the license
    	// number is reset or defaulted from it.
    	super.action();
    	
        MboRemote popr = getMboValue().getMbo();
        if (getMboValue().isNull()) {

        	// With no item there is nothing to license, so the license number is cleared and
        	// locked; NOACCESSCHECK skips the access check on the cleared field.
        	popr.setValueNull(
                    "tloamlicensenum",
                    MboConstants.NOACCESSCHECK);
        	
        	popr.setFieldFlag("tloamlicensenum", MboConstants.READONLY, true);
        	
            return;
        }
        
        // Only software items can carry a license
        MboSetRemote popl = popr.getMboSet("TLOAMSWITEM");
        if (popl.isEmpty()) {

        	// An item with no related software record cannot carry a license, so any license
        	// number left from a previous item is cleared and locked.
        	popr.setValueNull(
                    "tloamlicensenum",
                    MboConstants.NOACCESSCHECK);
        	
        	popr.setFieldFlag("tloamlicensenum", MboConstants.READONLY, true);
            
        	return;
        }
        // Make the license number editable and set a default license
        popr.setFieldFlag("tloamlicensenum", MboConstants.READONLY, false);
        // The field is unlocked before the default is set, so the value can be written and the
        // user can change it afterwards.
        this.setLicense();
    }
    
    /**
     * Set the default license based on item.
     * @throws MXException
     * @throws RemoteException
     */
    private void setLicense() throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        // Zombie mbos are not queried for a default license.
        if (!mbo.isZombie()) {             
            
            // Licenses that are cancelled or expired are not considered.
            String cancelledAndExpiredStatuses = getTranslator().toExternalList("TLOAMLICSTATUS", "CANCELLED", mbo);
            // The external values of both statuses are joined into one comma-separated list for
            // the not-in clause; if the cancelled list is null, only the expired list is used.
            if ( cancelledAndExpiredStatuses != null )
            	cancelledAndExpiredStatuses = cancelledAndExpiredStatuses + "," + getTranslator().toExternalList("TLOAMLICSTATUS", "EXPIRED", mbo);
            else
            	cancelledAndExpiredStatuses = getTranslator().toExternalList("TLOAMLICSTATUS", "EXPIRED", mbo);
            
            // Only the status list is spliced into the text; organization, item number and item
            // set go in as bound parameters through SqlFormat.
            SqlFormat sqlf = new SqlFormat(
                    mbo,
                    (" tloamlicenseid in (select tloamlicenseid from tloamlicense " +
                    "inner join tloamlicsw on tloamlicense.orgid = tloamlicsw.orgid " +
                    "and tloamlicense.licensenum = tloamlicsw.licensenum " +
                    "inner join item on tloamlicsw.tloamsoftwareid = item.tloamsoftwareid " +
                    "where tloamlicense.orgid = :1 and item.itemnum = :2 and item.itemsetid = :3 " +
                    "and tloamlicense.status not in (%1) )").replaceFirst("%1", cancelledAndExpiredStatuses));


            // Use the base mbo name
            String mboName = PurchasingMethods.getBaseMboName(mbo);
            sqlf.setObject(1, mboName, "orgid", mbo.getString("orgid"));
            sqlf.setObject(2, mboName, "itemnum", mbo.getString("itemnum"));
            sqlf.setObject(3, mboName, "itemsetid", mbo.getString("itemsetid"));

            // A value is set only when exactly one license matches; with zero or several matches
            // the field stays as it is, so no license is picked arbitrarily.
            MboSetRemote licenseSet = mbo.getMboSet("$TLOAMSWITEM", "tloamlicense", sqlf.format());
            // Set only if there is exactly one available license.
            if ( licenseSet.count() == 1 )
            {
            	String licenseNum = licenseSet.getMbo(0).getString("licensenum");
            	mbo.setValue("tloamlicensenum", licenseNum);
            }
        }    	
    }

}
