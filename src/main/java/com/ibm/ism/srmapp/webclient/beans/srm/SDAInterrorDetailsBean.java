/*
 * Handles two actions on an integration error message: write the error data without processing, or
 * reprocess it. Each acts only when the owning error record's status, translated to its internal
 * value, is HOLD. Otherwise the user sees the current status and nothing changes. On success each
 * action stamps the change date and person, saves, refreshes the message_reprocessing section and
 * closes the dialog.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import java.rmi.RemoteException;

import psdi.iface.app.interror.MaxIntErrorMsgRemote;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SDAInterrorDetailsBean extends DataBean {
	
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
	}
	
	public int noprocess() throws MXException {
		try {
			MboRemote mbo = this.getMbo();
			// The shown status is translated to its internal INTERRORSTATUS value, so the
			// comparison is against the internal value, not the displayed text.
			String status = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("INTERRORSTATUS", mbo.getOwner().getString("status"));
			if (!status.equals("HOLD")) {
				String[] params = {mbo.getOwner().getString("status")};
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "iface", "holdstatus", params);
				return 1;
			}

			mbo.setValue("changedate", MXServer.getMXServer().getDate(), 512L);
			// 3L combines the no-validation (1) and no-access-check (2) flags defined in
			// SDACreateOrgBean.
			mbo.setValue("changeby", mbo.getUserInfo().getPersonId(), 3L);
			
			((MaxIntErrorMsgRemote)mbo).writeErrorData();
			getMbo().getThisMboSet().save();
			refresh();		
		}
		catch (RemoteException re)
		{
			// Remote failures become a generic unknown-error message, and the throw skips the
			// dialog close below.
			throw new MXApplicationException("system", "unknownerror");
		}
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", clientSession
				.getCurrentPageId(), null, clientSession));
		return 1;
	}

	public int process()
	throws MXException
	{
	    try
	    {
	    	MboRemote mbo = this.getMbo();
	    	String status = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("INTERRORSTATUS", mbo.getOwner().getString("status"));
			if (!status.equals("HOLD")) {
				String[] params = {mbo.getOwner().getString("status")};
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "iface", "holdstatus", params);
				return 1;
			}
			
			mbo.setValue("changedate", MXServer.getMXServer().getDate(), 512L);
			mbo.setValue("changeby", mbo.getUserInfo().getPersonId(), 3L);
	    		    	
			((MaxIntErrorMsgRemote)mbo).process();
			getMbo().getThisMboSet().save();
			// Here the dialog closes before the refresh and the success message, while noprocess
			// closes it only after the refresh.
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", clientSession
					.getCurrentPageId(), null, clientSession));
			refresh();		
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "iface", "ProcessSuccess", null);
	    }
	    catch(RemoteException re)
	    {
	        throw new MXApplicationException("system", "unknownerror");
	    }
	    return 1;
	}
	
	private void refresh() throws RemoteException, MXException {
		SDAInterrorSectionBean bean = ((SDAInterrorSectionBean)app.getDataBean("message_reprocessing"));
		bean.refresh();
	}
}
