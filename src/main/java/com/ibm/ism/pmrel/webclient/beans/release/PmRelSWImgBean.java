/*
 * A multi asset/location/CI table bean whose clearall and addrow events both first read the
 * allowedToAddTgtPkgs server property. When it is N in any case, they show the cantaddtargets
 * message and change nothing. Otherwise clearall runs as a two-step confirmation: the first pass
 * throws clearallmulti, and a later pass with message return 8 deletes every row, saves the
 * application bean and queues a refresh. addrow delegates to the inherited addrow and turns its MX
 * and remote exceptions into message boxes instead of propagating them.
 */
package com.ibm.ism.pmrel.webclient.beans.release;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.MultiAssetLocCIBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class PmRelSWImgBean extends MultiAssetLocCIBean {

	private static final Class CLASS = PmRelSWImgBean.class;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.\n\n";

	public PmRelSWImgBean() {
		super();
	}
	// captures the clearall of table, acting on the user's answer to the confirmation message
	public int clearall()
		      throws MXException, RemoteException

	{
		final String methodName = "clearall";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");	
		Properties configData=MXServer.getMXServer().getConfig();
		String allowedToAddTgtPkgsFlag=configData.getProperty("allowedToAddTgtPkgs");
		PmRelLogHelper.debugNote(CLASS, methodName,"checking allowedToAddTgtPkgsFlag is "+allowedToAddTgtPkgsFlag);
		if(allowedToAddTgtPkgsFlag!=null&&allowedToAddTgtPkgsFlag.toUpperCase().equals("N")){
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"pmrelRel", "cantaddtargets", null);
		}else{
			PmRelLogHelper.debugNote(CLASS, methodName,"load the clearall message and event");
			// The application bean is needed so that the deletion is saved through the main record
			// rather than this table's set alone.
			DataBean appBean = Utility.getDataSource(sessionContext, app
					.getAppHandler());

			// Without a loaded set there is nothing to clear, so the event ends here and debugExit
			// is not logged.
			if (mboSetRemote == null) {
				return 1;
			} else {
				WebClientEvent event = sessionContext.getCurrentEvent();
				int msgRet = event.getMessageReturn();
				// A negative return means no answer has been given yet; throwing clearallmulti
				// puts the question to the user, and the event arrives again carrying the answer.
				if (msgRet < 0) {
					throw new MXApplicationException("workorder","clearallmulti");
				} else if (msgRet == 8) {
					mboSetRemote.deleteAll();
					appBean.save();
					sessionContext.queueRefreshEvent();

				}
			}

		}
		PmRelLogHelper.debugExit(CLASS, methodName, "");	 
		return 1;

	}
	
	/**
	 * Application and remote errors are shown to the user; other failures are printed. This
	 * always returns 1.
	 */
	public int addrow()
	{
		final String methodName = "addrow";
		PmRelLogHelper.debugEntry(CLASS, methodName, "");	
		try{
			Properties configData=MXServer.getMXServer().getConfig();
			String allowedToAddTgtPkgsFlag=configData.getProperty("allowedToAddTgtPkgs");
			PmRelLogHelper.debugNote(CLASS, methodName,"checking allowedToAddTgtPkgsFlag is "+allowedToAddTgtPkgsFlag);
			if(allowedToAddTgtPkgsFlag!=null&&allowedToAddTgtPkgsFlag.toUpperCase().equals("N")){
				clientSession.showMessageBox(clientSession.getCurrentEvent(),
						"pmrelRel", "cantaddtargets", null);
			}else{
				super.addrow();
			}
		} catch(MXException e){
			clientSession.showMessageBox(clientSession.getCurrentEvent(), e);
		} catch(RemoteException e){
			clientSession.showMessageBox(clientSession.getCurrentEvent(), e);
		} catch(Throwable t){
			t.printStackTrace(System.out);
		}
		return 1;
	}

}
