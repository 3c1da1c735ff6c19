/*
 * Lets the user pick a collection, or none, in a dialog and asks the baseline open in the
 * application to create a new collection or add its members to the picked one. The baseline
 * returns a four-element array: the collection name, then the counts of members added, members
 * skipped as already in the collection, and members skipped as decommissioned. The bean saves and
 * then picks a message key and parameters from whether a collection was picked and from the skip
 * counts. An MXApplicationException from the create-or-add call or from the save is shown to the
 * user instead of a result message.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import psdi.mbo.MboRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

public class AddToOrCreateCollectionBean extends psdi.webclient.system.beans.DataBean
{

	/**
	 * The IBM_COPYRIGHT notice.
	 */
	public static final String IBM_COPYRIGHT = 
"\n\nLicensed Materials - Property of IBM\n" +
"5725-E24\n" +
"(C)Copyright IBM Corporation 2007, 2012.\n" +
"All Rights Reserved.\n" +
"US Government Users Restricted Rights - Use, duplication \n" + 
"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Identifies this class in the entry, exit and note calls to PmCciLogHelper.
	 */
	private static final Class CLASS = AddToOrCreateCollectionBean.class;

	public int execute() throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "execute()";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");

		MboRemote mbo = this.getMbo();
		WebClientEvent event = clientSession.getCurrentEvent();

		// Stays empty when the dialog has no current row, so the baseline is passed "" and the
		// create branch below is taken.
		String collectionnum = "";

		if (mbo != null && mbo != null )
			collectionnum = mbo.getString("collectionnum");

		PmCciLogHelper.debugNote(CLASS,METHOD,"Selected collectionnum is " + collectionnum);

		// The application bean's current record is the baseline the members come from; the cast
		// needs that record to implement CCIBaselineRemote.
		CCIBaselineRemote baseline = (CCIBaselineRemote)app.getAppBean().getMbo();

		try
		{
			// The result array is indexed by position: 0 is the collection name, 1 is the added
			// count, 2 is the already-in-collection count and 3 is the decommissioned count.
			Object[] results = baseline.createOrUpdateCollection(collectionnum);
			String updatedCollection = (String)results[0];
			int   nbrMembersAdded = (Integer)results[1];
			int   nbrMembersNotAddedAlreadyInCollection = (Integer)results[2];
			int   nbrMembersNotAddedDecommisioned = (Integer)results[3];

			PmCciLogHelper.debugNote(CLASS,METHOD,"created or updated collection " + updatedCollection);

			// Saves before any message is built, so a save that throws MXApplicationException ends
			// up in the catch block and no result message is shown.
			save();

			String messageID  = null;
			String[] msgParms = null;

			// An empty number means a new collection, so the already-in-collection count is not
			// reported; for example, 5 added and 2 decommissioned give NotAllAddedToCreatCol with
			// {name, "5", "2"}.
			if (collectionnum == null || collectionnum.equals(""))
			{
				if (nbrMembersNotAddedDecommisioned > 0)
				{
					messageID = "NotAllAddedToCreatCol";
					msgParms  = new String[]{ updatedCollection, String.valueOf(nbrMembersAdded),  String.valueOf(nbrMembersNotAddedDecommisioned)};
				}
				else
				{
					messageID = "CreatedCollectionMessage";
					msgParms  = new String[]{ updatedCollection};
				}
			}
			else
			{
				// For an existing collection, either skip count above zero gives the
				// four-parameter partial message; for example, 3 added, 1 already present and 0
				// decommissioned give {name, "3", "1", "0"}.
				if (nbrMembersNotAddedDecommisioned > 0 || nbrMembersNotAddedAlreadyInCollection > 0)
				{
					messageID = "NotAllAddedToExistCol";
					msgParms  = new String[]{ updatedCollection, String.valueOf(nbrMembersAdded), String.valueOf(nbrMembersNotAddedAlreadyInCollection), String.valueOf(nbrMembersNotAddedDecommisioned)};
				}
				else
				{
					messageID = "AddedMembersToCollection";
					msgParms  = new String[]{ updatedCollection };
				}
			}
			PmCciLogHelper.debugNote(CLASS, METHOD, "About to showMessageBox with messageID: "+ messageID + " msgParms:" + java.util.Arrays.toString(msgParms));
			// Both branches above assign msgParms, so it is never null here, and only element 0
			// (the collection name) is wrapped for bidirectional display in the user's language.
			if (psdi.util.BidiUtils.isBidiEnabled() && msgParms.length > 0) {
				// Grab the langCode from clientSession
				String langCode = clientSession.getMXSession().getUserInfo().getLangCode();

				msgParms[0] = BidiUtils.buildAndPush("", "", msgParms[0], langCode);
			}

			clientSession.showMessageBox("baseline",messageID,msgParms);
		}
		catch(MXApplicationException mxA)
		{
			PmCciLogHelper.debugNote(CLASS,METHOD,"Unexpected exception: " + mxA);
			// Shows the error against the event captured when execute started.
			clientSession.showMessageBox(event, mxA);

		}

		// Returns 1 on both the success path and the handled-error path.
		return 1;
	}

	/**
	 * Drops the cached rows and queues a refresh so the table is fetched again on the next render.
	 */
	public int doRefresh() throws MXException, java.rmi.RemoteException
	{
		reset();
		fireStructureChangedEvent(); //this refreshes any other windows that might show this table.
		sessionContext.queueRefreshEvent();
		return 1;
	}

}
