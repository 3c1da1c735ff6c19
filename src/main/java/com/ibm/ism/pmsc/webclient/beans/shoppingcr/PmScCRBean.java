package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * Results bean for the cart list that asks whether to save a changed record before the NEXT and
 * PREVIOUS commands move to another record.
 */
public class PmScCRBean extends ResultsBean {

	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT Acme Widget Company 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested"
			+ "\nof its trade secrets, irrespective of what has been deposited with the"
			+ "\nU.S. Copyright Office.";

	Class CLASSNAME = PmScCRBean.class;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	/**
	 * Override the setupBean method to clear table state flag 16384 after the
	 * standard setup.
	 */
	@Override
	public void setupBean(WebClientSession sc) {
		final String METHOD = "setupBean";
		myLog.debugEntry(CLASSNAME, METHOD);
		super.setupBean(sc);
		// Flag 16384 is cleared on every setup because the base setup may set it again.
		tableStateFlags.setFlag(16384L, false);
		myLog.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * This method executes the navigate to next MBO command.
	 */
	public int NEXT() throws MXException {
		final String METHOD = "NEXT";
		myLog.debugEntry(CLASSNAME, METHOD);

		// A false answer from saveYesNoCheck ends the command quietly with no move, and the
		// end-of-list error is raised only when the move itself fails.
		if (saveYesNoCheck() && !next()) {
			myLog.debugNote(CLASSNAME, METHOD, "lastrecord Exception");
			throw new MXApplicationException("system", "lastrecord");
		}
		myLog.debugExit(CLASSNAME, METHOD);
		return 1;
	}

	/**
	 * This method executes the navigate to previous MBO command.
	 */
	public int PREVIOUS() throws MXException {
		final String METHOD = "PREVIOUS";
		myLog.debugEntry(CLASSNAME, METHOD);

		if (saveYesNoCheck() && !previous()) {
			myLog.debugNote(CLASSNAME, METHOD, "firstrecord Exception");
			throw new MXApplicationException("system", "firstrecord");
		}
		myLog.debugExit(CLASSNAME, METHOD);
		return 1;
	}

	/**
	 * This method is called internally by the PREVIOUS or NEXT methods. It
	 * requests the user to confirm if he wishes to save the current record
	 * before proceeding to the next one when the current MBO is dirty.
	 */
	public boolean saveYesNoCheck() throws MXException {
		final String METHOD = "saveYesNoCheck";
		myLog.debugEntry(CLASSNAME, METHOD);

		boolean proceed = true;
		// A negative message return means no answer has come back yet for this event, so the first
		// pass shows the save prompt and a later pass reads the reply.
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		// With nothing to save there is no prompt, and proceed stays true.
		if (msgRet < 0) {
			if (toBeSaved()) {
				myLog.debugNote(CLASSNAME, METHOD,
						"savecontinue Exception");
				throw new MXApplicationException("jspmessages",
						"savecontinue");
			}
		} else if (msgRet == 8) {
			save();
		} else if (msgRet == 16) {
			reset();
		} else {
			proceed = false;
		}

		myLog.debugExit(CLASSNAME, METHOD, Boolean.toString(proceed));
		return proceed;
	}

}
