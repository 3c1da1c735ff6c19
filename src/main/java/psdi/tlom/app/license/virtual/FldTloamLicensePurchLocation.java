/*
 * Location field on a license purchase, checked against LOCATIONS by location and siteid. The list
 * leaves out decommissioned locations and storerooms, using the status and type synonyms for the
 * record's site and organization as resolved at construction. Choosing a location copies siteid
 * and location back.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class FldTloamLicensePurchLocation extends MAXTableDomain {
	static final String COPYRIGHT=CopyRight.COPYRIGHT;
	public FldTloamLicensePurchLocation(MboValue mbv) throws MXException,RemoteException {
		super(mbv);

		Mbo mbo = getMboValue().getMbo();
        setRelationship("LOCATIONS", "location = :location and siteid = :siteid");
        String colValue = getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED", mbo.getString("siteid"), mbo.getString("orgid"));
        String locType = getTranslator().toExternalList("LOCTYPE", "STOREROOM", mbo.getString("siteid"), mbo.getString("orgid"));
        setListCriteria("status not in ("+colValue+") and type not in ("+locType+")");

		String []target = {"siteid", "location"};
		String []source = {"siteid", "location"};
		setLookupKeyMapInOrder(target, source);
	}
}
