/*
 * Looks up and validates a vendor company for the record's vendor field, matching COMPANIES by
 * organization and company code.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldCompany extends MAXTableDomain {

	public PlusPFldCompany(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		setRelationship("COMPANIES", "orgid = :orgid and company=:vendor");
    	// The list shows only companies whose type is a COMPTYPE synonym of V.
    	setListCriteria("type in (select value from synonymdomain where domainid = 'COMPTYPE' and maxvalue = 'V')");

		String cols1[] = { "orgid", "company" };
		String cols2[] = { "orgid", "vendor" };
		 
		// Lookup pairs vendor-side orgid and vendor with company-side orgid and company, position
		// by position.
		setLookupKeyMapInOrder(cols2, cols1);
	}
}
