/*
 * Deletes an interaction record from the web client. On a confirmed delete it first has the record
 * remove its interaction, passing the exported presentation XML of the record's application when a
 * tab name is set and the user is interactive. It then imports any returned XML, runs the standard
 * delete, and moves the app back to row 0. Failures set the app's "errored" flag.
 */
package com.ibm.tivoli.maximo.oslc.consumer.webclient.beans.interaction;

import com.ibm.tivoli.maximo.oslc.consumer.app.interaction.OslcInteractionRemote;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.LabelCache;
import psdi.webclient.system.controller.LabelCacheMgr;
import psdi.webclient.system.controller.PresentationLoader;
import psdi.webclient.system.controller.WebClientEvent;

public class ManageInteractionBean extends DataBean {
	public ManageInteractionBean() {
	}

	public int instantdelete() throws MXException {
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		// A negative message return throws the deletecontinue message instead of deleting.
		if (msgRet < 0) {
			throw new MXApplicationException("system", "deletecontinue");
		}
		// Only return value 8 goes on to delete; any other non-negative value returns 1 and leaves
		// the record in place.
		if (msgRet == 8) {

			try {
				// The interaction is removed before the generic delete, so any presentation
				// changes are applied while the record still exists.
				deleteInteraction(getMbo());
			} catch (RemoteException e) {
				handleRemoteException(e);
			}
			int ret = super.instantdelete();
			// After the delete the app bean is reset and placed on row 0.
			app.getAppBean().reset();
			try {
				app.getAppBean().setCurrentRow(0);
				return ret;
			} catch (RemoteException re) {
				throw new MXApplicationException("system", "remote");
			}
		} else {
			return 1;
		}
	}

	public byte[] getPresentataion(String appName) throws MXException {
		byte[] presentationData = null;
		try {
			PresentationLoader present = new PresentationLoader();
			LabelCache appLabelCache = LabelCacheMgr.getAppLabelCache(appName,
					app.getWebClientSession());
			String xml = present.exportXML(app.getWebClientSession(), appName);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(bo,
					"UTF-8"));
			// The declaration is written first so the bytes start with the UTF-8 header that
			// matches the writer's encoding.
			writer
					.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			present.writeFormattedXML(writer, xml, appLabelCache);
			writer.flush();
			writer.close();
			presentationData = bo.toByteArray();
		} catch (RemoteException re) {
			handleRemoteException(re);
		} catch (Exception e) {
			e.printStackTrace();
			app.put("errored", "1");
			Object params[] = new Object[0];
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"system", "major", params);
		}
		// Stays null when an exception was caught above.
		return presentationData;
	}

	public void deleteInteraction(MboRemote mbo) throws MXException,
			RemoteException {
		try {
			if (!getMbo().isNull("tabname")
					&& getMbo().getUserInfo().isInteractive()) {
				String presentationXML = ((OslcInteractionRemote) mbo)
						.deleteInteraction(getPresentataion(getMbo().getString(
								"appname")));
				// A null result means there is nothing to import.
				if (presentationXML != null)
					importXML(presentationXML);
			} else {
				((OslcInteractionRemote) mbo).deleteInteraction(null);
			}
		} catch (psdi.util.MXException e) {
			e.printStackTrace();
			app.put("errored", "1");
			// MXException is rethrown unchanged; any other exception becomes a system "major"
			// error.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			app.put("errored", "1");
			Object params[] = new Object[0];
			throw new MXApplicationException("system", "major", params);
		}
	}

	public void importXML(String presentationXML) throws MXException,
			RemoteException {
		PresentationLoader loader = new PresentationLoader();
		try {
			loader.importApp(clientSession, presentationXML);
		} catch (Exception e) {
			// A failed import shows a message naming the loader's app ID and does not throw.
			Object params[] = { loader.getAppID() };
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"designer", "cannotparsefile", params);
		}
	}
}
