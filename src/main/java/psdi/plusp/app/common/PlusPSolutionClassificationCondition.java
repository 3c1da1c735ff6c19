/*
 * A custom condition that is true for any record not based on TICKET. For tickets, it is true only
 * when the ticket's solution has a classification that is global, is associated with the current
 * user's person customer, or is associated with a customer whose parent is that person customer.
 * toWhereClause supplies no where clause.
 */
package psdi.plusp.app.common;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusPSolutionClassificationCondition implements CustomCondition 
{
	public boolean evaluateCondition(MboRemote mboremote, Object param) throws MXException, RemoteException 
	{
		boolean retval = true;
		
		if(mboremote.isBasedOn("TICKET"))
		{
			// :solution and :yes are bound from the ticket by SqlFormat; :1 is the current user's
			// person ID, used in both person subqueries.
			SqlFormat sql = new SqlFormat(mboremote, "exists (select 1 from solution where solution = :solution and " +
					"exists (select 1 from classstructure where (classstructureid = solution.classstructureid and " +
					"(pluspisglobal = :yes or ((select pluspcustomer from person where personid = :1) in " +
					"(select customer from pluspcustassoc where ownertable = 'CLASSSTRUCTURE' and ownerid = classstructure.classstructureuid) " +
					"or (select pluspcustomer from person where personid = :1) in " +
					"(select parent from pluspcustomer where customer in " +
					"(select customer from pluspcustassoc  where ownertable = 'CLASSSTRUCTURE' and ownerid = classstructure.classstructureuid)))))))");

			sql.setObject(1, "PERSON", "PERSONID", mboremote.getUserInfo().getPersonId());

			MboSetRemote solutions = mboremote.getMboSet("pluspCondClass$", "TICKET", sql.format()); 
			// An empty result means no matching solution classification, so the condition fails.
			if (solutions.isEmpty())
			{
				retval = false;
			}
		}
		return retval;
	}

	public String toWhereClause(Object param, MboSetRemote set) throws MXException, RemoteException 
	{
		return null;
	}	
}
