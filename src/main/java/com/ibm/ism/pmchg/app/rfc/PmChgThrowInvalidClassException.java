/*
 * Rejects a request whose classification is invalid: each call throws an application error with
 * message group pmchg and key invalidClassification, carrying the ticket id as its only parameter,
 * and changes no data.
 */
package com.ibm.ism.pmchg.app.rfc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmChgThrowInvalidClassException implements
		ActionCustomClass, MboConstants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = PmChgThrowInvalidClassException.class;

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";

		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		PmChgLogHelper.debugNote(CLASS, METHOD, "Throwing exception for invalid classification request");

		// replace the key with value for the exception
		String ticketId = mbo.getString("TICKETID");
		if (BidiUtils.isBidiEnabled()) {
			// When bidirectional text support is on, the ticket id is rebuilt through BidiUtils
			// for the user's language before it is put into the message.
			ticketId = BidiUtils.buildAndPush(mbo.getName(), "TICKETID", ticketId, mbo.getUserInfo().getLangCode());
		}
		Object[] msgparams = { ticketId };
		// There is no normal return; the exception ends the action and carries the message, with
		// the ticket id as its parameter, to the caller.
		throw new MXApplicationException("pmchg", "invalidClassification",
				msgparams);
	}

}
