/*
 * License number field for license receipts. Choosing a value copies the list row's licensenum
 * into tloamlicensenum. The list criteria keep only licenses whose software matches the record's
 * item and itemset in the same organization, leaving out cancelled or expired licenses. The query
 * matches the automatic choice made by the item number field.
 */
package psdi.tloam.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.tloam.app.common.CopyRight;
import psdi.tloam.app.common.purchasing.PurchasingMethods;
import psdi.util.MXException;

public class FldLicReceiptLicenseNum extends MAXTableDomain {
    
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    
    public FldLicReceiptLicenseNum(MboValue mbv) throws MXException {
        super(mbv);
        
        String target[] = {"tloamlicensenum"};
        String source[] = {"licensenum"};
        
        // The target and source arrays pair by position: tloamlicensenum receives licensenum.
        setLookupKeyMapInOrder(target,source);
    }
        
    // Limits the list to licenses of the item that are neither cancelled nor expired
    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote valueListSet = super.getList();
		if(!mbo.isZombie()) {
			// Same status list as the item field: external CANCELLED values, then EXPIRED, or
			// EXPIRED alone when the first list is null.
			String cancelledAndExpiredStatuses = getTranslator().toExternalList("TLOAMLICSTATUS", "CANCELLED", mbo);
			if(cancelledAndExpiredStatuses != null) cancelledAndExpiredStatuses += "," + getTranslator().toExternalList("TLOAMLICSTATUS", "EXPIRED", mbo);
			else cancelledAndExpiredStatuses = getTranslator().toExternalList("TLOAMLICSTATUS", "EXPIRED", mbo);
			
			// The subquery joins license to license software on orgid and licensenum, then to item
			// on tloamsoftwareid.
			SqlFormat sqlf = new SqlFormat(mbo, " tloamlicenseid in (select tloamlicenseid from tloamlicense inner join tloamlicsw on tloamlicense.orgid =" +
					" tloamlicsw.orgid and tloamlicense.licensenum = tloamlicsw.licensenum inner join item on tloamlicsw.tloamsoftwareid =" +
					" item.tloamsoftwareid where tloamlicense.orgid = :1 and item.itemnum = :2 and item.itemsetid = :3 and tloamlicense.status not in (%1) )".replaceFirst("%1", cancelledAndExpiredStatuses));
			String mboName = PurchasingMethods.getBaseMboName(mbo);
			sqlf.setObject(1, mboName, "orgid", mbo.getString("orgid"));
			sqlf.setObject(2, mboName, "itemnum", mbo.getString("itemnum"));
		    sqlf.setObject(3, mboName, "itemsetid", mbo.getString("itemsetid"));
       	
			// For a zombie record no criteria is set, and the list keeps whatever the parent call
			// produced.
			setListCriteria(sqlf.format());
		}
        
        return valueListSet;
    }
    
}
