/*
 * Field domain for a ticket's reported phone that checks it against primary PHONE records and
 * copies a chosen phone's number and person back onto the ticket. The constructor sets up the
 * relationship and key map that the framework's lookup and getMboSet use. action then reads that
 * set and mirrors the phone into AffectedPhone.
 */
package com.ibm.tsd.pmcom.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmFldTkReportedPhone extends MAXTableDomain {

	public PmFldTkReportedPhone(MboValue mbv) throws MXException {

		super(mbv);
		// setup relationship
		setRelationship("PHONE", "phonenum=:reportedphone and isprimary=:yes");

		setErrorMessage("person", "InvalidPerson");

		// map the selected phone record back to the ticket fields
		String[] keyMapTkFields = { "reportedphone", "reportedbyid" };
		String[] keyMapPhoneFields = { "phonenum", "personid" };
		// The arrays pair by position, so phonenum fills reportedphone and personid fills
		// reportedbyid; their order must stay aligned.
		setLookupKeyMapInOrder(keyMapTkFields, keyMapPhoneFields);

	}

	@Override
	public void validate() throws MXException, RemoteException {

	}

	@Override
	public void action() throws MXException, RemoteException {

		MboRemote ticketMbo = getMboValue().getMbo();
		MboSetRemote phoneSet = getMboSet();

		// Nothing is copied when the field is empty or when no primary phone matches.
		if (!getMboValue().isNull() && !phoneSet.isEmpty()) {
			phoneSet.getMbo(0);

			if (ticketMbo.getString("AffectedPerson").equals(ticketMbo.getString("reportedby"))) { // AffectedPerson is the same as the reportedperson
				// The copy happens only when AffectedPerson equals reportedby. The flags skip
				// access checks and keep AffectedPhone's own validation and action from running.
				ticketMbo.setValue("AffectedPhone", ticketMbo.getString("ReportedPhone"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}

		}

	}

	@Override
	public MboSetRemote smartFind(String value, boolean exactMatch) throws MXException, RemoteException {

		MboSetRemote tempmboset = super.smartFind(value, exactMatch);
		String val = value;

		// if phone number starts with "(", then strip it off
		if (val.charAt(0) == '(') {
			// For input "(555" the parenthesis is dropped, giving 555.
			val = val.substring(1);
		}

		// add %
		tempmboset.setQbe("phonenum", val + "%," + "(" + val + "%");

		return tempmboset;

	}

}
