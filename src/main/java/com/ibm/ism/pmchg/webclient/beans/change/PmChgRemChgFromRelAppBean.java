/*
 * Dialog bean that acts on the current change in the parent bean. Initialization records the
 * server date. The remove action pairs the change with the release that is this bean's current
 * record, and it passes both to PmChgRelUtility to create a queued request dated at dialog open.
 * It then saves the parent and closes the dialog. The cancel action resolves every selected
 * request with a cancel resolution, and then saves this bean's set and the parent.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import psdi.app.assetcatalog.AssetAttribute;
import psdi.app.assetcatalog.ClassAncestor;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.Resolver;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmChgRemChgFromRelAppBean extends MultiselectDataBean implements
		MboConstants {
	/** IBM copyright notice */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM"
			+ "\n5725-E24"
			+ "\n(C)Copyright IBM Corporation 2007, 2012."
			+ "\nAll Rights Reserved."
			+ "\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/** the class handle */
	private static final Class CLASS = PmChgRemChgFromRelAppBean.class;

	/**
	 * Set once in initialize, so each request's report date is the time the dialog opened, not the
	 * time of the click.
	 */
	private Date opendate = null;

	protected void initialize() throws MXException, RemoteException {
		super.initialize();
        MXServer mxserver = MXServer.getMXServer();
        opendate = mxserver.getDate();
        
    }

	/**
	 * Only logs entry and returns 0; the real work is in remChgFromRelease and cancelRequest.
	 */
	public int execute() throws MXException, RemoteException {
		PmChgLogHelper.debugEntry(CLASS, "entering execute", "");
		return 0;
	}

	// Creates a request to remove the current change from the selected
	// release and relates the request to the change
	public int remChgFromRelease() throws MXException, RemoteException {
		PmChgLogHelper.debugEntry(CLASS, "entering remChgFromRelease", "");

		// With no current change, a message is shown and the dialog is cancelled, and it returns
		// before the dialogok event below.
		final MboRemote chgRemote = parent.getMbo(); // this is a change
		if (chgRemote == null) {
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"pmchg", "SelectionErrorChg", null);
			WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app
					.getCurrentPageId(), null, clientSession));
			PmChgLogHelper.debugNote(CLASS, "remChgFromRelease",
					"Selection Error");
			return 1;
		} else {
			final String relateClass = chgRemote.getString("woclass");// chg

			// One-element arrays, because callPmpRel takes parallel arrays of change numbers and
			// sites.
			final String[] relateKey = new String[1];
			final String[] siteId = new String[1];
			relateKey[0] = chgRemote.getString("wonum"); // chg
			siteId[0] = chgRemote.getString("siteid");// chg

			// CLASS COMBO BOX

			final ClassAncestor classification = (ClassAncestor) chgRemote
					.getMboSet("PMCHGREMCLASS").getMbo(0);

			// The classification, the change attribute and the release attribute each come from
			// the first row of their relation on the change.
			final String classstructureid = classification
					.getString("classstructureid");

			// CHANGE ATTRIBUTE COMBO BOX

			final AssetAttribute chgAttrMbo = (AssetAttribute) chgRemote
					.getMboSet("PMCHGREMCHGATTR").getMbo(0);
			final String chgAttr = chgAttrMbo.getString("assetattrid");

			// RELEASE ATTRIBUTE COMBO BOX

			final AssetAttribute relAttrMbo = (AssetAttribute) chgRemote
					.getMboSet("PMCHGADDRELATTR").getMbo(0);

			final String relAttr = relAttrMbo.getString("assetattrid");
			
			//DATE field pmchgduedate
			final Date duedate = this.getDate("pmchgduedate");
			
			// MEMO FIELD
			final String description = this.getString("pmchgmemo");

			// The order must match the positions that callPmpRel reads: classification, change
			// attribute, release attribute, memo.
			final String[] params = { classstructureid, chgAttr, relAttr,
					description };

			// This bean's own current record is the release chosen in the dialog.
			final MboRemote rel = getMbo(); // this is a release
			if (rel != null) {

				String relateClass2 = rel.getString("woclass");// release

				final String[] relateKey2 = new String[1];
				relateKey2[0] = rel.getString("wonum"); // release
				
				// The release number is written into the release spec attribute. parent.getMbo()
				// supplies the reporting user, and opendate becomes the report date.
				PmChgRelUtility.callPmpRel(relateClass, relateKey, siteId,
						relateClass2, relateKey2[0], "REMCHGREL", params, parent
								.getMbo(), duedate, this.opendate);
				
				parent.save();
				
			} else {
				// With no release chosen, only a message is shown; execution still falls through
				// to dialogok, so the dialog closes.
				clientSession.showMessageBox(clientSession.getCurrentEvent(),
						"pmchg", "SelectionErrorRel", null);
				PmChgLogHelper.debugNote(CLASS, "remChgFromRelease",
						"Selection Error");
			}
		}
		WebClientRuntime.sendEvent(new WebClientEvent("dialogok", app
				.getCurrentPageId(), null, clientSession));
		PmChgLogHelper.debugExit(CLASS, "exiting remChgFromRelease", "");
		return 1;
	}

	/**
	 * For each selected request: the status becomes RESOLVED with the RequestReject text as memo,
	 * then PMCOMRESOLUTION becomes CANCEL, both skipping validation, actions and access checks.
	 */
	public int cancelRequest() throws MXException, RemoteException {
		final MboSetRemote reqsSet = this.getMboSet();
		final MXServer mxserver = MXServer.getMXServer();

		final Vector selected = reqsSet.getSelection();
		for (final Iterator iterReqs = selected.iterator(); iterReqs.hasNext();) {
			final StatefulMboRemote reqRemote = (StatefulMboRemote) iterReqs
					.next();
			String msg = null;
			// The message is resolved again on every pass but is the same text each time.
			msg = Resolver.getResolver()
					.getTaggedMessage("pmchg", "RequestReject")
					.getMessage();
			final String RESOLVED = mxserver.getMaximoDD().getTranslator()
					.toExternalDefaultValue("SRSTATUS", "RESOLVED", reqRemote);
			reqRemote.changeStatus(RESOLVED,mxserver.getDate(),msg, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION | MboConstants.NOACTION);
			
			final String CANCEL = mxserver.getMaximoDD().getTranslator()
					.toExternalDefaultValue("PMCOMRESOLUTION", "CANCEL",
							reqRemote);
			reqRemote.setValue("PMCOMRESOLUTION", CANCEL,
					MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION
							| MboConstants.NOACTION);
		}
		// Both saves run after the loop, so with an empty selection nothing changes before the
		// dialog closes.
		reqsSet.save();
		parent.save();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogok", app
				.getCurrentPageId(), null, clientSession));
		PmChgLogHelper.debugExit(CLASS, "exiting cancelRequest", "");
		return 1;
	}
}
