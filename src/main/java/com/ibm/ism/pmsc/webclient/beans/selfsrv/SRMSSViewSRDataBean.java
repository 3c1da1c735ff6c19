package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import com.ibm.ism.pmsc.webclient.beans.offering.PmScOfferingDialogHelper;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.PmScExtendedTooltipBean;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class SRMSSViewSRDataBean extends PmScExtendedTooltipBean
{
    TsdLogHelper commLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	
	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		String value = (String)clientSession.getCurrentEvent().getValue();
		commLogger.debugNote(SRMSSViewSRDataBean.class, "getMboSetRemote()  ", "  value = " + value);
		
		// Get the set of Service Requests based on this bean's where clause & order by clause and initialize 'SRSet' variable with the set of SRs!
		MboSetRemote SRSet = super.getMboSetRemote();

		// Filter the result set to get only those SRs that match the one passed in the event value!
		if (SRSet != null)
		{
			long id = -1;
			try
			{
				// Parse to get the long value. 

				id = Long.parseLong(value.trim());
			}
			catch( NumberFormatException e )
			{
				e.printStackTrace();
			}
			
			if (id == -1){
				commLogger.debugNote(SRMSSViewSRDataBean.class, "getMboSetRemote()  ", "  Unexpected event value sent from the client value=" + value);
				
				String eventType = clientSession.getCurrentEvent().getType();
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "srmss", "srmssInvalidEventValue", new String[] { eventType, value });
				
				WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession)); 
				return SRSet;
			}      
			
			SqlFormat sqf = new SqlFormat("ticketuid= :1");
			sqf.setObject(1, "ticket", "ticketuid", String.valueOf(id));
			SRSet.setWhere(sqf.format());
			SRSet.reset();

			commLogger.debugNote(SRMSSViewSRDataBean.class, "getMboSetRemote()  ", "  SRSet.count() = " + SRSet.count());

			//Verify if the requested Service Request exists in Maximo Database, if not show a message and close the dialog.
			if (SRSet.count() <= 0)
			{
				commLogger.debugNote(SRMSSViewSRDataBean.class, "getMboSetRemote()", "Service Request not found, value="+value);
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "srmss", "srmssInvalidSRID", new String[] { value });
				
				WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession)); 
			}
			else
			{
				//Verify if the Service Request is created by/ for the user who is trying to access this SR, value, not the first selected SR, as the input value can be any other SR id.
				MboRemote sr = SRSet.getMbo(0);
				UserInfo userInfo = getMXSession().getUserInfo();
				String currentUser = userInfo.getPersonId();
				if(!currentUser.equals(sr.getString("reportedby")) && !currentUser.equals(sr.getString("affectedperson"))){
					commLogger.debugNote(SRMSSViewSRDataBean.class, "getMboSetRemote()", "Service Request is not createdby or for user, value="+value);
					clientSession.showMessageBox(clientSession.getCurrentEvent(), "srmss", "srmssSRNotForUser", new String[] { value });
					
					WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession)); 
				}
			}
		}
		return SRSet;
	}


	public int okviewsr() throws MXException, RemoteException {
		  save();
		  WebClientSession wcs = clientSession;
		  wcs.getCurrentApp().popPage();
		  return EVENT_HANDLED;
	}
	
	 @Override
	 protected void initialize() throws MXException, RemoteException
	 {
		 super.initialize();
		 setApp();
	 }
	 
	 /**
	  * Show offering dialog
	  * 
	  * @return event result
	  * @throws RemoteException RMI communication error
	  * @throws MXException Maximo error
	  */
	 public int OFDIALOG() throws RemoteException, MXException {
		return PmScOfferingDialogHelper.showOfferingDialog(clientSession, getMbo(), this);
	 }
	 
}
