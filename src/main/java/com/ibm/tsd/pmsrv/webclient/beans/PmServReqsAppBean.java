/*
 * Sets up a self-service request screen and cancels the request from it. initialize marks the
 * record's source and stores the current event's additional event in addlevent. cancelSR reads
 * that stored value: only when it equals SRMEVENT, ignoring case, and the user is interactive does
 * it ask before cancelling. It then clears the value and returns to the start center.
 */
package com.ibm.tsd.pmsrv.webclient.beans;

import com.ibm.tsd.exception.TSDApplicationYesNoCancelException;
import com.ibm.tsd.pmcom.webclient.beans.util.SrmSRBeanHelper;
import com.ibm.tsd.pmsrv.app.PmSrvReqRemote;
import com.ibm.tsd.util.TsdLogHelper;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.beans.servicedesk.CreateSRSSAppBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * This class is a CreateSRSSAppBean class for TSD related modifications of the class.
 * */

public class PmServReqsAppBean extends CreateSRSSAppBean {
	
	/**
	 * This field belongs to each instance of this bean, so the additional event is kept per
	 * session.
	 */
	String addlevent="" ;
	//Define the logger
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SR_LOGGER);
    private static final Class<PmServReqsAppBean> CLASS = PmServReqsAppBean.class;
    
	@Override
	protected void initialize()
	  throws psdi.util.MXException, java.rmi.RemoteException
	   {
		comLogger.debugEntry(CLASS, "initialize");
	   			hasTableData = true;
	   			super.initialize();
				psdi.server.MXServer mxServer = psdi.server.MXServer.getMXServer();
				psdi.mbo.MaximoDD maximoDD = mxServer.getMaximoDD();
				psdi.mbo.Translate translator = maximoDD.getTranslator(); 
				// Resolves the external value of the internal SELFSERVICE entry in the
				// TSDTKTSOURCE domain for the current record, and stores it in externalsystem.
				String val = translator.toExternalDefaultValue("TSDTKTSOURCE","SELFSERVICE", getMbo());
				setValue("externalsystem", val);
				
				// This value is captured only here, so cancelSR acts on the event that opened the
				// bean.
				addlevent=clientSession.getCurrentEvent().getAdditionalEvent();
				
				comLogger.debugExit(CLASS, "initialize");
	   }
	
	public int cancelSR() throws psdi.util.MXException, java.rmi.RemoteException 
	{   
		 comLogger.debugEntry(CLASS, "cancelSR");
			
		  // A current record that is not a PmSrvReqRemote fails this cast.
		  PmSrvReqRemote sr = (PmSrvReqRemote)(getMbo());
		  if(sr!=null && addlevent!=null && addlevent.equalsIgnoreCase("SRMEVENT"))   
		  { 
			UserInfo userInfo = clientSession.getUserInfo();
			boolean interactive = userInfo.isInteractive();
			if(interactive)
			{				
				int userInput = TSDApplicationYesNoCancelException.getUserInput("TSDPMP1002E",MXServer.getMXServer(),
						userInfo);
				// A result of -1 throws the yes/no/cancel exception for message TSDPMP1002E and
				// skips navigation. A result of 16 cancels the request, and any other result
				// leaves it unchanged.
				switch(userInput)
				{
				case -1:
				    throw new MXApplicationYesNoCancelException("TSDPMP1002E", "jspmessages", "savecontinue");
				case 16:
					SrmSRBeanHelper.cancelSR(sr,this.getMXSession());
					break;
				default:
					break;
				}
			}
			
		  }
		  
		  // Reset so a later call does not prompt again with the old event.
		  addlevent="";
		  sessionContext.queueEvent(new WebClientEvent("startcenter", app.getId(), null, sessionContext));
		  comLogger.debugExit(CLASS, "cancelSR");
		  
		  return 1;
		
		}  
	
	
}
