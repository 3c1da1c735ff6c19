/*
 * Item number field for license receipts. It validates the item against the ITEM relationship,
 * then tries to fill the record's license number automatically. It runs a query for licenses of
 * the item's software in the record's organization, leaving out cancelled and expired statuses. It
 * fills the number only when exactly one license is found, so the user chooses whenever there are
 * several.
 */
package psdi.tloam.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.tloam.app.common.CopyRight;
import psdi.tloam.app.common.purchasing.PurchasingMethods;
import psdi.util.MXException;

public class FldLicReceiptItemNum extends MAXTableDomain {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public FldLicReceiptItemNum(MboValue mbv) throws MXException, RemoteException {
		super(mbv);

      // Item validation matches on both itemnum and itemsetid from the current record.
      setRelationship("ITEM",
		    "itemnum = :itemnum and itemsetid = :itemsetid");
 	}
	
   @Override
   public void action() throws MXException, RemoteException  {  	
       super.action();
       this.setLicense();
       return;
    }
   
	// Sets the license number when exactly one active license covers the item
	private void setLicense() throws MXException, RemoteException {		
		MboRemote mbo = getMboValue().getMbo();
		if(!this.getMboValue().getMbo().isZombie()) {
			// Builds a comma-separated list of external values for CANCELLED, then EXPIRED. If the
			// CANCELLED list is null, only the EXPIRED list is used.
			String cancelledAndExpiredStatuses = getTranslator().toExternalList("TLOAMLICSTATUS", "CANCELLED", mbo);
			if(cancelledAndExpiredStatuses != null) cancelledAndExpiredStatuses += "," + getTranslator().toExternalList("TLOAMLICSTATUS", "EXPIRED", mbo);
			else cancelledAndExpiredStatuses = getTranslator().toExternalList("TLOAMLICSTATUS", "EXPIRED", mbo);
			
		// replaceFirst binds to the last string literal only, which is the one holding the %1
		// placeholder for the status list.
		SqlFormat sqlf = new SqlFormat(mbo, " tloamlicenseid in (select tloamlicenseid from tloamlicense inner join tloamlicsw on tloamlicense.orgid =" +
				" tloamlicsw.orgid and tloamlicense.licensenum = tloamlicsw.licensenum inner join item on tloamlicsw.tloamsoftwareid =" +
				" item.tloamsoftwareid where tloamlicense.orgid = :1 and item.itemnum = :2 and item.itemsetid = :3 and tloamlicense.status not in (%1) )".replaceFirst("%1", cancelledAndExpiredStatuses));
		// Parameters are bound using the attributes of the record's base object name, so orgid,
		// itemnum and itemsetid are formatted with their own types.
		String mboName = PurchasingMethods.getBaseMboName(mbo);
		sqlf.setObject(1, mboName, "orgid", mbo.getString("orgid"));
		sqlf.setObject(2, mboName, "itemnum", mbo.getString("itemnum"));
	      sqlf.setObject(3, mboName, "itemsetid", mbo.getString("itemsetid"));
   	
		
    	MboSetRemote licenseSet = mbo.getMboSet("$TLOAMSWITEM", "tloamlicense", sqlf.format());

     // Zero or several matching licenses leave tloamlicensenum as it was. Example: two active
     // licenses for the item mean no value is set.
     if(licenseSet.count()==1){
    	String linenum = licenseSet.getMbo(0).getString("licensenum");
    	// The flags stop setting the license number from running that field's own validation and
    	// action.
    	mbo.setValue("tloamlicensenum", linenum, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
     }
		}
   }
}
