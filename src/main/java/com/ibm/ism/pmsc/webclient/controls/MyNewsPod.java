/*
 * Data source for a news pod that records a bulletin board message as viewed when the client sends
 * the message's unique id as the event value.
 */
package com.ibm.ism.pmsc.webclient.controls;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.bulletinboard.BBSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class MyNewsPod extends DatasrcInstance {

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	private static final Class CLASS = MyNewsPod.class;

	/**
	 * This method helps to update the bbmsgstatus.
	 */
	public int bbmsgviewed() throws RemoteException, MXException {
		final String METHOD = "bbmsgviewed";
		comLogger.debugEntry(CLASS, METHOD);
		WebClientSession ws = getWebClientSession();
		WebClientEvent event = ws.getCurrentEvent();
		String value = (String) event.getValueString();
		// The substring spans the whole value, so BBUniqueId equals the event value; an empty id
		// is skipped, and a non-numeric one makes Integer.parseInt throw NumberFormatException.
		String BBUniqueId = value.substring(0, value.length());
		if (!BBUniqueId.equals("")) {
			BBSetRemote msgs = (BBSetRemote) getDataBean().getMboSet();
			msgs.addBBMsgStatus(Integer.parseInt(BBUniqueId));
		}
		comLogger.debugExit(CLASS, METHOD);
		return 1;
	}
}
