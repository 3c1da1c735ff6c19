/*
 * Field class for a financial period. It ties the value to the org's financial periods. When an
 * existing record's saved period is replaced by another, the new period must end after the saved
 * period starts.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldFinancialPeriod extends MAXTableDomain {

	public PlusPFldFinancialPeriod(MboValue mbv) {
		super(mbv);

		setRelationship("FINANCIALPERIODS", "orgid = :orgid");
		addConditionalListWhere( "orgid",
                "1",
                "orgid = :orgid"
			);

		String[] dependent = { "financialperiod" };
		String[] independent = { "financialperiod" };
		setLookupKeyMapInOrder( dependent, independent);
	}
	
	public void validate() throws MXException, RemoteException
    {
		super.validate();
		// The comparison uses the value stored in the database, not the value before this edit.
		String orgFinancialPeriod = (String)getMboValue().getMbo().getDatabaseValue("financialperiod");
		String newFinancialPeriod = getMboValue().getString();
		// New records, records with no saved period, and blank input all skip the date check.
		if (getMboValue().getMbo().toBeAdded() || orgFinancialPeriod == null ||	newFinancialPeriod.equals(""))
			return;
		// One SqlFormat serves both queries: bind 1 is the new period for the first, then it is
		// rebound to the saved period for the second.
		SqlFormat sqlf = new SqlFormat(getMboValue().getMbo(),"orgid = :orgid and financialperiod = :1");
		sqlf.setObject(1, "FINANCIALPERIODS", "financialperiod", newFinancialPeriod);
		MboSetRemote finPeriodSet = getMboSet(sqlf.format(), "$_NEWFPSET");
		finPeriodSet.reset();
		sqlf.setObject(1, "FINANCIALPERIODS", "financialperiod", orgFinancialPeriod);
		MboSetRemote orgFinPeriodSet = getMboSet(sqlf.format(), "$_PREVIOUFPSET");
		orgFinPeriodSet.reset();
		//as long as either the original financial period or the new to-be financial period is removed, we cannot perform the date comparison
		if (orgFinPeriodSet.isEmpty() || finPeriodSet.isEmpty())
			return;
		
		MboRemote orgFinancialPeriodMbo = orgFinPeriodSet.getMbo(0);
		MboRemote finPeriodMbo = finPeriodSet.getMbo(0);
		if (orgFinancialPeriodMbo != null && finPeriodMbo != null )
		{
			// The change is rejected when the new period ends on or before the saved period's
			// start; an end equal to that start also fails, because after() is false for equal
			// dates.
			if (!finPeriodMbo.getDate("periodend").after(orgFinancialPeriodMbo.getDate("periodstart")))
		    {
		        throw new MXApplicationException("pluspbill", "invalidFinancialPeriod");
		    }
		}

    }
}
