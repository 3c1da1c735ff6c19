/*
 * Finds the offering linked to a service request through the PMSCOFFERING relationship and opens
 * the dialog that presents it. The dialog id comes from the offering's presentationxml, or else
 * from one of two default dialogs, chosen by whether the offering has any pdspec1 attributes. The
 * three-argument showOfferingDialog also locates the dialog page, instantiates its data sources,
 * clears its message properties and binds its data bean to the caller's bean before loading it.
 * Both show methods return 1 whether or not the dialog opens; a missing offering or dialog is only
 * logged.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.offering.OfferingSetRemote;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.ShoppingBean;

import java.rmi.RemoteException;

import psdi.app.item.ItemSpecSetRemote;
import psdi.app.ticket.SRRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public abstract class PmScOfferingDialogHelper {

	private static final String OFFERING_RELATIONSHIP = "PMSCOFFERING";

	private static final String DEFAULT_DIALOG_NO_ATTRIBUTES_CR = "defaultDialogNoAttributesCR";

	private static final String DEFAULT_DIALOG_CR = "defaultDialogCR";

	private static Class<PmScOfferingDialogHelper> CLASSNAME = PmScOfferingDialogHelper.class;

	private static ScLogger log = ScLogger
			.getInstance(ScLogger.Type.OFFERING_LOGGER);

	public static final int showOfferingDialog(WebClientSession clientSession,
			MboRemote sr) throws RemoteException, MXException {
		final String METHOD = "showOfferingDialog";
		OfferingRemote offering = getOffering(sr);
		if (offering == null) {
			log.errorNote(CLASSNAME, METHOD, "offering not found "
					+ sr.getString("ticketid"));
			return 1;
		}
		String dialogId = getDialogId(offering);
		ShoppingBean.loadDialog(dialogId, "pmscoffer", clientSession);
		return 1;
	}

	public static final int showOfferingDialog(WebClientSession clientSession,
			MboRemote sr, DataBean dataBean) throws RemoteException,
			MXException {

		final String METHOD = "showOfferingDialog";
		// Unlike the two-argument form, this one prepares the dialog's bean before loading, so the
		// dialog shows data tied to the caller's bean.
		OfferingRemote offering = getOffering(sr);
		if (offering == null) {
			log.errorNote(CLASSNAME, METHOD, "offering not found "
					+ sr.getString("ticketid"));
			return 1;
		}
		String dialogId = getDialogId(offering);
		// An existing dialog in the session is reused; otherwise the ShoppingBean lookup under the
		// pmscoffer application is tried.
		PageInstance dialog = clientSession.findDialog(dialogId);
		if (dialog == null) {
			dialog = ShoppingBean.findDialog(dialogId, "pmscoffer",
					clientSession);
		}
		if (dialog == null) {
			log.errorNote(CLASSNAME, METHOD, "dialog not found " + dialogId);
			return 1;
		}

		dialog.broadcastEvent(new WebClientEvent("instantiatedatasrc",
				dialogId, null, clientSession));
		dialog.setProperty("showmessages", "");
		dialog.setProperty("longopmessage", "");

		// set parent data bean
		DataBean dialogBean = dialog.getDataBean();
		if (dialogBean != null) {
			// force volatile init
			dialogBean.structureChangedEvent(dataBean);
			// Binds the dialog bean to the caller's bean under the PMSCCRSPEC relationship, after
			// the structure change has reinitialised it.
			dialogBean.setParent(dataBean, "PMSCCRSPEC");
			// Fetching the set here means a load failure is logged and the dialog is never opened.
			try {
				// force caching of mbo set
				dialogBean.getMboSet();
			} catch (Exception e) {
				log.errorNote(CLASSNAME, METHOD, "dialog mbo set not loaded "
						+ dialogId + ": " + e);
				return 1;
			}
		}
		ShoppingBean.loadDialog(dialogId, "pmscoffer", clientSession);
		return 1;
	}

	private static final OfferingRemote getOffering(MboRemote sr)
			throws RemoteException, MXException {
		OfferingSetRemote offeringSet = (OfferingSetRemote) sr
				.getMboSet(OFFERING_RELATIONSHIP);
		// Only the first related offering is used. getMbo(0) gives null for an empty relationship,
		// which the callers treat as not found.
		OfferingRemote offering = (OfferingRemote) offeringSet.getMbo(0);
		return offering;
	}

	private static final String getDialogId(OfferingRemote offering)
			throws RemoteException, MXException {
		String dialogId = offering.getString("presentationxml");
		// A blank or whitespace-only presentationxml counts as unset. For example, an offering
		// with no value and zero pdspec1 rows gets defaultDialogNoAttributesCR, and one with any
		// pdspec1 rows gets defaultDialogCR.
		if (dialogId == null || dialogId.trim().equals("")) {
			ItemSpecSetRemote attrSet = (ItemSpecSetRemote) offering
					.getMboSet("pdspec1");
			if (attrSet.count() == 0) {
				dialogId = DEFAULT_DIALOG_NO_ATTRIBUTES_CR;
			} else {
				dialogId = DEFAULT_DIALOG_CR;
			}
		}
		return dialogId;
	}

	/**
	 * Public variant that resolves a service request's offering and returns its dialog id by the
	 * same rules.
	 */
	public static final String getDialogId(SRRemote sr) throws RemoteException,
			MXException {
		OfferingRemote offering = getOffering(sr);
		return getDialogId(offering);
	}

}
