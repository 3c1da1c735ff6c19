/*
 * Navigator control whose public event handlers open self service dialogs or applications by
 * queueing new web client events. Most handlers end in the private launchdialog, which checks that
 * the dialog exists and queues an event named after it, carrying the current event's value string.
 * shoppingcart first makes sure the user has a draft change request, creating and saving one if
 * none is found, before opening the cart dialog. Other handlers forward the event value as an
 * offering, application or LIC navigation event, or write it to the debug log.
 */
package com.ibm.ism.pmsc.webclient.controls;

import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.ism.pmsc.cr.PmScCRSetRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * Navigator control for srmss.
 * 
 *
 */
public class SRMNavigator extends ControlInstance {

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	private static final Class CLASS = SRMNavigator.class;

	public static final String CLASSNAME = "SRMNavigator";

	/**
	 * Writes c.m followed by the message to the session's debug output at level 0.
	 */
	public void myLog(String c, String m, String msg) {
		getWebClientSession().printDebugMessage(0, c + "." + m + " " + msg);
	}

	/**
	 * launches the requested DIALOGID
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	private int launchdialog(String dialogId) throws RemoteException, MXException {
		final String METHOD = "launchdialog";
		comLogger.debugEntry(CLASS, METHOD, dialogId);
		String method = "launchDialog(String)";

		WebClientSession clientSession = getWebClientSession();

		ControlInstance dialogInstance = clientSession.findDialog(dialogId);// Get
																			// the
																			// dialog
																			// instance
																			// with the given dialog
																			// id
		String value = clientSession.getCurrentEvent().getValueString();
		if (dialogInstance == null) {// if the dialog is not found then throw an
										// applicationevent
			myLog("SRMNavigator", method, "cannot find the dialogue=" + dialogId);
			new Exception().printStackTrace();
			throw new MXApplicationException("srmss", "srmssDialogNotFound", new String[] { dialogId });
		}
		String appid=clientSession.getCurrentAppId();
		WebClientEvent webClEvt = new WebClientEvent(dialogId, appid, value, null, null, -1L,
				clientSession);
		clientSession.queueEvent(webClEvt);
		comLogger.debugExit(CLASS, METHOD);
		return 1;
	}

	/**
	 * launches selected offering dialog
	 */
	public int launchdialog() throws RemoteException, MXException {

		final String METHOD = "launchDialog";
		comLogger.debugEntry(CLASS, METHOD);
		WebClientSession wcs = this.getWebClientSession();
		String value = (String) wcs.getCurrentEvent().getValue();// get the
																	// value of
																	// the
																	// event.
		/*
		 * forward the value as a launchOfferingDialog event.
		 */
		wcs.queueEvent(new WebClientEvent("launchOfferingDialog", this.getId(), value, wcs));
		comLogger.debugExit(CLASS, METHOD);
		return 1;
	}

	public int shoppingcart() throws RemoteException, MXException {
		String dialog = "srmssshopcart";
		final String METHOD = "shoppingcart";
		WebClientSession wcs = this.getWebClientSession();
		String user = wcs.getUserInfo().getUserName();
		// create a draft cr if the user has none
		DataBean dataBean = getDataBean();
		MboRemote mbo = dataBean.getMbo();
		// Selects the draft change request with the latest changedate requested by the user; if
		// several share that changedate, getMbo(0) takes the first one in the set.
		String where = "changedate = ( select max(changedate) from pmsccr"
                + " where status in"
                + " (select value from synonymdomain where domainid='PMSCCRSTATUS' and maxvalue='DRAFT')"
                + " and requestedby = :1"
                + ")";
		SqlFormat crSqlFrmt = new SqlFormat(mbo, where);
		// The placeholder is bound as the requestedby attribute of PMSCCR, so SqlFormat formats
		// the user name by that attribute's type.
		crSqlFrmt.setObject(1, "PMSCCR", "requestedby", user);
		
		PmScCRSetRemote crSet = (PmScCRSetRemote) mbo.getMboSet("$fetchCr01", "PMSCCR", crSqlFrmt.format());
		PmScCRRemote cart = (PmScCRRemote)crSet.getMbo(0);
		// When no draft is found a new one is added and saved before the dialog opens, so the cart
		// dialog opens on a saved draft.
		if (cart == null){
			PmScCRRemote cr = (PmScCRRemote) crSet.add();
			myLog("SRMNavigator", "shoppingcart", "The crnum of new CR is "
					+ cr.getString("pmsccrnum"));
			Date now = new Date();
			// The description is the requestedby value, a colon and the current local time in
			// yyyy-MM-dd'T'HH:mm:ss form.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
			cr.setValue("description", cr.getString("requestedby") + ":"
					+ sdf.format(now));
			// The ship-to address is copied from the first person in the REQUESTEDFOR
			// relationship.
			MboRemote personMbo = cr.getMboSet("REQUESTEDFOR").getMbo(0);
			String shiptoaddress = personMbo.getString("shiptoaddress");
			cr.setValue("shipto", shiptoaddress);
			myLog("SRMNavigator", "shoppingcart", ": CR  "
					+ cr.getString("pmsccrnum") + " "
					+ cr.getString("description") + " created.");
			crSet.save();
		}

		return launchdialog("srmssshopcart");
	}

	public int viewsolution() throws RemoteException, MXException {
		String dialog = "viewsolution";
		return launchdialog("viewsolution");
	}

	public int createsr() throws RemoteException, MXException {
		String dialog = "srmsscreatesr";
		return launchdialog("srmsscreatesr");
	}

	public int templadm() throws RemoteException, MXException {
		String dialog = "srmsstempladm";
		return launchdialog("srmsstempladm");
	}

	/**
	 * The dialog id comes straight from the event value, so any dialog the session can find may be
	 * opened.
	 */
	public int launchcustdialog() throws RemoteException, MXException {
		WebClientSession wcs = this.getWebClientSession();
		String dialog = (String) wcs.getCurrentEvent().getValue();
		return launchdialog(dialog);
	}

	/**
	 * Queues gotoapplication with the application name from the event value; liclink does the same
	 * with gotoLIC.
	 */
	public int applink() throws RemoteException, MXException {
		WebClientSession wcs = this.getWebClientSession();
		String app = (String) wcs.getCurrentEvent().getValue();
		wcs.queueEvent(new WebClientEvent("gotoapplication", this.getId(), app, wcs));
		return 1;
	}

	public int liclink() throws RemoteException, MXException {
		WebClientSession wcs = this.getWebClientSession();
		String licname = (String) wcs.getCurrentEvent().getValue();
		wcs.queueEvent(new WebClientEvent("gotoLIC", this.getId(), licname, wcs));
		return 1;
	}

	/**
	 * Records a client-side message in the session debug log and does nothing else.
	 */
	public int logerror() throws RemoteException, MXException {
		WebClientSession wcs = this.getWebClientSession();
		String value = (String) wcs.getCurrentEvent().getValue();
		myLog("SRMNavigator", "logerror", "Self Service Center client message = " + value);
		return 1;
	}
}
