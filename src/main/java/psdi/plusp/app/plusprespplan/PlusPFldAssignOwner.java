/*
 * Owner field checked against the person table, whose lookup lists only persons with status equal
 * to the external value of ACTIVE; choosing an owner clears the owner group.
 */
package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.util.MXException;

public class PlusPFldAssignOwner extends MAXTableDomain
{
	public PlusPFldAssignOwner(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("PERSON", "personid = :assignowner");
		
		Translate tr = mbv.getMbo().getTranslator();
		String activeVal = tr.toExternalDefaultValue("PERSONSTATUS", "ACTIVE", mbv.getMbo());
		
		// The status value is escaped for SQL before it is placed inside the quotes.
		setListCriteria("status = '" + SqlFormat.getSQLString(activeVal) + "'");
		setLookupKeyMapInOrder(new String[]{"assignowner"}, new String[]{"personid"});
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		
		getMboValue().getMbo().setValue("assignownergroup", "", 11L);
	}
}
