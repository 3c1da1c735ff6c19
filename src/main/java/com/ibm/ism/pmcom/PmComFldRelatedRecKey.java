package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.common.TicketWOUtility;
import psdi.app.ticket.FldRelatedRecKey;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * <h1>PmCom: RelatedRecKey Field</h1>
 * <h2>RELATED_REC_KEY</h2>
 * <b>Description:</b>
 * <p>
 * Extension of standard behavior to deliver Service Request-specific functionality.
 * <ul>
 * <li>Looks up application that opens an associated ticket
 * <li>Filters associated ticket dialog to exclude SRs with no PMCOMTYPE</li>
 * </ul>
 * <p>
 */
public class PmComFldRelatedRecKey extends FldRelatedRecKey
{
	/**
	 * The Copyright message.
	 */
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Internal class name.
	 */
	private static final Class CLASS = PmComFldRelatedRecKey.class;

	/**
	 * Default ctor. Logs creation.
	 * 
	 * @param aMboValue
	 *            this field
	 * @throws MXException 
	 */
	public PmComFldRelatedRecKey(MboValue aMboValue) throws MXException 
	{
		super(aMboValue);
		LogHelper.debugExit(CLASS, "PmComFldRelatedRecKey(MboValue mbv)", "");
	}

	/**
	 * Get the Application name.
	 * 
	 * @return the application name
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	@Override
	public String[] getAppLink() throws MXException, RemoteException 
	{
		LogHelper.debugEntry(CLASS, "getAppLink()", "");

		final Mbo record = getMboValue().getMbo();

		String[] appLinks;
		if (record.isNull("relatedrecclass")) 
		{
			// With no class chosen yet, every ticket application that can open a related record is
			// offered.
			appLinks = new String[]{"problem", "sr", "incident", "pmcomsr"};
		}
		else 
		{
			appLinks = super.getAppLink();
			if (appLinks != null && appLinks[0] != null && appLinks[0].length() > 0) 
			{
				// A service request that has a PMCOMTYPE opens in the pmcomsr application and not
				// the standard SR application.
				if (appLinks[0].equalsIgnoreCase("sr") && ispmcomtypeSet(record)) 
				{
					appLinks[0] = "pmcomsr";
				}
			}
		}

		LogHelper.debugExit(CLASS, "getAppLink()", "");
		return appLinks;
	}

	/**
	 * Restrict the list to tickets with a PMCOMTYPE when the related ticket has one.
	 * 
	 * {@inheritDoc}
	 * 
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException 
	{
		LogHelper.debugEntry(CLASS, "getList()", "");

		final Mbo record = getMboValue().getMbo();
		MboSetRemote ticketSet = super.getList();
		if (ispmcomtypeSet(record)) 
		{
			// This extends the inherited relationship, which must contain a :1 placeholder for the
			// class bound on the next line.
			final String criteria = ticketSet.getRelationship() + " and pmcomtype is not null";		
			final SqlFormat sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), criteria);
			sqf.setObject(1, "TICKET", "CLASS", getMboValue("relatedrecclass").getString());
			ticketSet.setRelationship(sqf.format());
		}

		LogHelper.debugExit(CLASS, "getList()", "");
		return ticketSet;
	}

	/**
	 * Determine if there is a PMCOMTYPE set for the related SR ticket.
	 * 
	 * @param aRecord the record
	 * @return True if the related ticket is an SR with a PMCOMTYPE
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean ispmcomtypeSet(final Mbo aRecord)
			throws MXException, RemoteException {

		LogHelper.debugEntry(CLASS, "ispmcomtypeSet(Mbo record)", "");

		boolean isSet = false;
		// The class is mapped to its internal value so that site-specific synonyms of SR still
		// match.
		String ticketClass = TicketWOUtility.getInternalTicketClass(aRecord,
				aRecord.getString("relatedrecclass"));
		if (ticketClass != null && ticketClass.equals("SR")) 
		{
			SqlFormat sqf = new SqlFormat(aRecord.getUserInfo(),
					"ticketid=:1 and class=:2");
			String ticketid = aRecord.getString("RELATEDRECKEY");
			sqf.setObject(1, "TICKET", "ticketid", ticketid);
			sqf.setObject(2, "TICKET", "class", aRecord.getString("relatedrecclass"));
			MboSetRemote ticketSet = aRecord.getMboSet("$TICKET", "TICKET",
					sqf.format());
			// An unknown ticket id gives an empty set, which counts as not set.
			if (!ticketSet.isEmpty()) 
			{
				MboRemote ticketMbo = ticketSet.getMbo(0);
				String pmcomType = ticketMbo.getString("PMCOMTYPE");
				if (pmcomType != null && pmcomType.length() > 0) 
				{
					isSet = true;
				}
			}
		}

		LogHelper.debugExit(CLASS, "ispmcomtypeSet(Mbo record)", "");
		return isSet;
	}
}
