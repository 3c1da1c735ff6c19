/*
 * Person field that validates against active persons. Once a person is chosen, it copies that
 * person's pcard fields, and the supervisor if the record's supervisor is still empty, onto the
 * owning record.
 */
package com.ibm.ism.pmsc.common;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmScFldRequestedBy extends FldPersonID
{
	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\n" +
												"The source code for this program is not published or otherwise divested\n" +
												"of its trade secrets, irrespective of what has been deposited with the\n" +
												"U.S. Copyright Office.";

	private static final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
	private static final Class CLASSNAME = PmScFldRequestedBy.class;

	public PmScFldRequestedBy(MboValue mbv) throws MXException, RemoteException
	{

		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
		// The relationship is built from the attribute this instance is bound to, so the same
		// class can serve any person attribute. The list only offers persons whose status is a
		// PERSONSTATUS synonym of ACTIVE.
		setRelationship("PERSON", "personid=:" + thisAttr);
		setListCriteria("status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
		setErrorMessage("person", "InvalidPerson");
	}

	@Override
	public void action() throws MXException, RemoteException
	{
		MboRemote mboRemote = getMboValue().getMbo();
		// Takes the first row of the PERSON relationship. If the value matches no person, nothing
		// is changed.
		MboRemote personRemote = mboRemote.getMboSet("PERSON").getMbo(0);
		// the selected person may not exist
		if (personRemote != null)
		{
			// The four pcard values are copied as strings and overwrite whatever the record held.
			mboRemote.setValue("pcardnum", personRemote.getString("pcardnum"), 11L);
			mboRemote.setValue("pcardtype", personRemote.getString("pcardtype"), 11L);
			mboRemote.setValue("pcardexpdate", personRemote.getString("pcardexpdate"), 11L);
			mboRemote.setValue("pcardverification", personRemote.getString("pcardverification"), 11L);
			// set the supervisor only if it is null
			if (mboRemote.isNull("supervisor"))
			{
				mboRemote.setValue("supervisor", personRemote.getString("supervisor"), 11L);
			}
		}
	}

}
