/*
 * Deletes a row from a list of complex items as soon as its delete control is used. The row index
 * is taken from the current web client event.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;

import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PmScComplexItemBean extends DataBean {
	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT Acme Widget Company 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested"
		+ "\nof its trade secrets, irrespective of what has been deposited with the"
		+ "\nU.S. Copyright Office.";

	Class<PmScComplexItemBean> CLASSNAME = PmScComplexItemBean.class;
	MXLogger myLogger= MXLoggerFactory.getLogger("maximo.service.shopping");
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	@Override
	public int instantdelete() throws MXException {
		final String METHOD = "instantdelete";

		myLog.debugEntry(CLASSNAME, METHOD);
		WebClientEvent event = clientSession.getCurrentEvent();
		// The index comes from the event, so it is the row whose control was clicked, not the
		// bean's current row.
		int row = getRowIndexFromEvent(event);
		try {
			myLog.debugNote(CLASSNAME, METHOD,
					"Deleting complex mbo row = " + row);
			// An MXException here is passed on to the caller so the user is told;
			// any other failure is only printed to the stack trace.
			delete(row);
		} catch (MXException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		myLog.debugExit(CLASSNAME, METHOD);
		// Returns 1 whether the delete succeeded or a non-MXException failure was only printed
		// above.
		return 1;
	}
}
