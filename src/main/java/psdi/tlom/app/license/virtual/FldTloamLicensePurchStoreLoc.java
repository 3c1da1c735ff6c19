/*
 * Storeroom field on a license purchase, checked against LOCATIONS where location equals this
 * record's storeloc and siteid. Unlike the location field, the list keeps only storeroom-type
 * locations, still leaving out decommissioned ones. Choosing a storeroom copies it back into
 * storeloc and siteid.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class FldTloamLicensePurchStoreLoc extends MAXTableDomain {
	static final String COPYRIGHT=CopyRight.COPYRIGHT;
	public FldTloamLicensePurchStoreLoc(MboValue mbv) throws MXException ,RemoteException{
		super(mbv);

		Mbo mbo = getMboValue().getMbo();
        setRelationship("LOCATIONS", "location = :storeloc and siteid = :siteid");
        String colValue = getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED", mbo.getString("siteid"), mbo.getString("orgid"));
        String locType = getTranslator().toExternalList("LOCTYPE", "STOREROOM", mbo.getString("siteid"), mbo.getString("orgid"));
        setListCriteria("status not in ("+colValue+") and type in ("+locType+")");

		// The arrays pair by position: siteid is filled from siteid, and storeloc from the chosen
		// location.
		String []target = {"siteid", "storeloc"};
		String []source = {"siteid", "location"};
		setLookupKeyMapInOrder(target, source);
	}
}
