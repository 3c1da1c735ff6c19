/*
 * Holds response plan records and builds the SQL filter that selects the plans fitting one record.
 * apply hands this set and the record to PlusPRPFinder and returns its result. getWhereClause adds
 * its conditions in order: object and status, then classification, then customer, then commodity.
 */
package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementSet;
import psdi.plusp.app.sla.PlusPSLAUtil;
import psdi.util.MXException;

public class PlusPResponsePlanSet extends PlusPServiceAgreementSet implements PlusPResponsePlanSetRemote
{
    public PlusPResponsePlanSet(MboServerInterface mboserver)
            throws MXException, RemoteException
    {
        super(mboserver);
    }

    protected Mbo getMboInstance(MboSet mboSet)
            throws MXException, RemoteException
    {
        return new PlusPResponsePlan(mboSet);
    }

    public String[] apply(MboRemote mbo)
    	throws MXException, RemoteException
    {
    	return new PlusPRPFinder().applyRP(this, mbo);
    }

	public String getActiveStatus()
	{
		return "ACTIVE";
	}

	public String getWhereClause(MboRemote mbo)
	throws MXException, RemoteException
	{
		// Any status whose synonym maps to internal ACTIVE counts, so user-defined synonyms of
		// ACTIVE also match.
		String whereClause = " objectname = '" + mbo.getName() + "'" +
					" and status in (select value from synonymdomain where domainid='PLUSPRPSTATUS' and maxvalue='ACTIVE')";
		// A plan with no class matches every record; otherwise its class must equal the record's
		// class or be an ancestor of it in classancestor.
		SqlFormat sqf = new SqlFormat (" and (classstructureid is null or classstructureid = :1 or " +
								"exists (select 1 from classancestor where ancestor=plusprespplan.classstructureid and classancestor.classstructureid=:1))");
		sqf.setObject(1,"CLASSSTRUCTURE","CLASSSTRUCTUREID",mbo.getString("CLASSSTRUCTUREID"));
		whereClause += sqf.format();
		
		MboValueInfo customerField = null;
		// The customer attribute is looked up in the record's own set info: PLUSPCUSTOMER first,
		// then CUSTOMER. If neither exists, no customer condition is added.
		MboSetInfo localInfo = PlusPSLAUtil.getLocalMboSetInfo(mbo);	
		
		customerField = localInfo.getAttribute("PLUSPCUSTOMER");
		if (customerField == null) // fall back to the generic customer field
			customerField = localInfo.getAttribute("CUSTOMER");
				
				
		if (customerField != null)
		{
			// A plan with no pluspcustrp rows serves every customer; one with rows matches only if
			// the record's customer is listed.
			sqf = new SqlFormat (" and ( not exists (select 1 from pluspcustrp where pluspcustrp.responseplan = plusprespplan.sanum)" +
			" or plusprespplan.sanum in (select responseplan from pluspcustrp where pluspcustrp.responseplan = plusprespplan.sanum and pluspcustrp.customer = :1) )");
			sqf.setObject(1, "PLUSPCUSTOMER", "CUSTOMER", mbo.getString(customerField.getName()));
			whereClause += sqf.format();
		}
		
		// A plan passes if none of its applicable-service rows names another commodity group or
		// commodity, or if one row has the record's group with an empty or equal commodity.
		sqf = new SqlFormat (" and ( sanum not in (select ownerid from pluspapplserv where ownertable='PLUSPRESPPLAN' and (commoditygroup != :1 or commodity != :2 )) " +
		" or sanum in (select ownerid from pluspapplserv where ownertable='PLUSPRESPPLAN' and (commoditygroup = :1 and (commodity is null or commodity = :2)))) ");
		sqf.setObject(1, mbo.getName(), "COMMODITYGROUP", mbo.getString("COMMODITYGROUP"));
		sqf.setObject(2, mbo.getName(), "COMMODITY", mbo.getString("COMMODITY"));
		whereClause += sqf.format();
		return whereClause;
	}
}
