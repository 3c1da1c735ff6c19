/*
 * Shows one bulletin board message in a dialog: getMboSetRemote narrows the bean's default set to
 * the bulletinboarduid sent as the event value, and cancelDialog records the message status before
 * the base cancel closes the dialog.
 */
package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.text.NumberFormat;

import psdi.app.bulletinboard.BBSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This DataBean is to support the functionalities for Self Service center application.
 *
 */

public class SRMSSMyNewsDetails extends DataBean
{
	
	TsdLogHelper commLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		String value = (String) clientSession.getCurrentEvent().getValue();
		commLogger.debugNote(SRMSSMyNewsDetails.class,"getMboSetRemote()  ", "  value = "+value);
		MboSetRemote BBSet = super.getMboSetRemote();
		if(BBSet != null){
			// -1 marks an unusable value: "abc" or an empty string fails to parse and leaves -1, "
			// 42 " is trimmed to 42, and a literal "-1" is treated as invalid too.
			long id = -1;
			try {
				id = Long.parseLong(value.trim());				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(id == -1){
				commLogger.debugNote(SRMSSMyNewsDetails.class,"getMboSetRemote()  ", "  Unexpected event value sent from the client value="+value);
				String eventType = clientSession.getCurrentEvent().getType();	
				// An invalid value shows srmssInvalidEventValue with the event type and raw value,
				// sends dialogclose for the current page and returns the set unfiltered.
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "srmss", "srmssInvalidEventValue", new String[]{eventType, value});
				WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
			}else{
				SqlFormat sqf = new SqlFormat("bulletinboarduid= :1");
				sqf.setObject(1, "bulletinboard", "bulletinboarduid", String.valueOf(id));
				BBSet.setWhere( sqf.format() );
				BBSet.reset();
				commLogger.debugNote(SRMSSMyNewsDetails.class,"getMboSetRemote()  ", "  BBSet.count() = "+BBSet.count());	
			}
		}
		return BBSet;
	}
	
	@Override
	public int cancelDialog() throws MXException, RemoteException{
		// The uid string may carry locale grouping, such as "1,234" in an English locale, so it is
		// parsed with the user's locale integer format into 1234 before addBBMsgStatus; any
		// failure is printed and the dialog still cancels.
		MboRemote BBMbo=getMbo(0);
		if(BBMbo != null){
			String BBUniqueId= BBMbo.getString("BULLETINBOARDUID");
			BBSetRemote bbSetRemote = (BBSetRemote) getMboSet();
			try{
				int iUniqueid = (NumberFormat.getIntegerInstance(clientSession.getUserInfo().getLocale())).parse(BBUniqueId).intValue();
				bbSetRemote.addBBMsgStatus(iUniqueid);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return super.cancelDialog();
	}
}
