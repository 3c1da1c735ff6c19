/*
 * Site field that lists only the sites of the record's own organization, binding :orgid from the
 * record; everything else is the inherited site behaviour.
 */
package psdi.tlom.app.license.virtual;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class FldTloamLicensePurchSiteId  extends FldSiteID {
	static final String COPYRIGHT=CopyRight.COPYRIGHT;
	public FldTloamLicensePurchSiteId(MboValue mbv) throws MXException
	{
		super(mbv);
		setListCriteria("orgid = :orgid");
	}
}
