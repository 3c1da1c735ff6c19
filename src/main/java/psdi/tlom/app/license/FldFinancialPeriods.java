/*
 * A table domain that checks the value against FINANCIALPERIODS rows whose start and end range
 * contains the record's actualdate and whose orgid is the record's orgid.
 */
package psdi.tlom.app.license;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;

public class FldFinancialPeriods extends MAXTableDomain
{
	final static String COPYRIGHT = CopyRight.COPYRIGHT;
	
	public FldFinancialPeriods(MboValue mbv, String orgAttr)
	{
		super(mbv);
		//Actualdate + between periodstart and periodend.
		setRelationship("FINANCIALPERIODS", "(:actualdate between periodstart and periodend) and ORGID = :orgid");
	}

	public FldFinancialPeriods(MboValue mbv)
	{
		this(mbv, null);
	}

}
