/*
 * Unit field on a license purchase, checked against MEASUREUNIT by matching measureunitid to this
 * field's own value. The list shows units that have no organization or belong to the owner's
 * organization. An invalid unit reports assetcatalog/invalidmeasureunit.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class FldTloamLicensePurchOrderUnit  extends  MAXTableDomain
{
	static final String COPYRIGHT=CopyRight.COPYRIGHT;
	
	public FldTloamLicensePurchOrderUnit(MboValue mbv) throws MXException, RemoteException
	{
        super(mbv);

		String thisAttrName = getMboValue().getAttributeName();
		// The attribute name is read at runtime, so the class works for whichever attribute it is
		// bound to. Bound to ORDERUNIT, for example, it gives "measureunitid = :ORDERUNIT".
		setRelationship("MEASUREUNIT", "measureunitid = :"+thisAttrName);
		String orgid = getMboValue().getMbo().getOwner().getString("orgid");
		setListCriteria("(orgid is null) or (orgid = '"+orgid+"')");

		setErrorMessage("assetcatalog","invalidmeasureunit");

		String [] srcArgs = { thisAttrName };
		String [] dstArgs =
		{
			"measureunitid"
		};
		setLookupKeyMapInOrder( srcArgs, dstArgs );
	}
}
