/*
 * Shows one asset chosen by the assetid sent as the event value and starts service request
 * creation from it. getMboSetRemote narrows the default set with the same parse-or-reject pattern
 * as the news details bean. srmsscreatesr checks the asset by trying it on a new SR, stores
 * assetnum and a configured class structure id as application properties, then loads the
 * srmsscreatesr dialog.
 */
package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This DataBean is to support the functionalities for Self Service center application.
 *
 */

public class SRMSSViewAssetDataBean extends DataBean
{
	
	TsdLogHelper commLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		String value = (String) clientSession.getCurrentEvent().getValue();
		commLogger.debugNote(SRMSSViewAssetDataBean.class,"getMboSetRemote()  ", "  value = "+value);
		MboSetRemote AssetSet = super.getMboSetRemote();
		if(AssetSet != null){
			// A failed parse of the event value leaves -1, which the branch below treats as
			// invalid, so "abc" shows srmssInvalidEventValue and " 7 " is trimmed and filters on
			// assetid 7.
			long id = -1;
			try {
				id = Long.parseLong(value.trim());				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(id == -1){
				commLogger.debugNote(SRMSSViewAssetDataBean.class,"getMboSetRemote()  ", "  Unexpected event value sent from the client value="+value);
				String eventType = clientSession.getCurrentEvent().getType();	
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "srmss", "srmssInvalidEventValue", new String[]{eventType, value});
				// After the message, dialogclose is sent for the current page and the set is
				// returned without a filter.
				WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
			}else{
				SqlFormat sqf = new SqlFormat("assetid= :1");
				sqf.setObject(1, "asset", "assetid", String.valueOf(id));
				AssetSet.setWhere( sqf.format() );
				AssetSet.reset();
				commLogger.debugNote(SRMSSViewAssetDataBean.class,"getMboSetRemote()  ", "  AssetSet.count() = "+AssetSet.count());	
			}
		}
		return AssetSet;
	}


	public int srmsscreatesr() throws MXException, RemoteException {
		commLogger.debugNote(SRMSSViewAssetDataBean.class,"srmsscreatesr()  ", "  Lauch srmsscreateSR dialog");
		
		MboRemote mbo = getMbo();
		
		if(mbo != null) {
			MboSetRemote srset = null;
			MboRemote sr = null;
			try {

				// The SR is added to its own server-side set only so that setting assetnum runs
				// its field validation; it is never saved, and the set is closed in finally on
				// both paths.
				srset = MXServer.getMXServer().getMboSet("SR", clientSession.getUserInfo());
				sr = srset.add();
				sr.setValue("assetnum", mbo.getString("assetnum"));
			}
			catch (MXException mxe) {
				
				// On rejection the message gets the assetnum title, the asset number and the
				// lower-cased external value of OPERATING in LOCASSETSTATUS, e.g. "operating"; the
				// trial SR is deleted and 1 is returned without opening the dialog.
				String assetTitle = mbo.getMboValueInfoStatic("assetnum").getTitle();
				String operStatus = "";
//				get valid external value for operating
					operStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("LOCASSETSTATUS", "OPERATING", mbo);
				String lowercaseStat = "";
				if (operStatus != null) {
					lowercaseStat = operStatus.toLowerCase();
				}
				Object[] params = {assetTitle, mbo.getString("assetnum"), lowercaseStat};
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "asset", "NotValidOrOperatingAsset", params);
				if (sr != null) {
					srset.deleteAndRemove(sr);
				}
				return 1;
			}
			finally {
				if (srset != null) {
					srset.close();
				}
			}
			// Reached only when the asset passed validation.
			app.setProperty("assetnum", mbo.getString("assetnum"));
		}
		
		// Runs even when there is no current asset; when the PMSCASSETCICLASS variable exists, its
		// VARVALUE becomes the classstructureid property, and the lookup set is closed before the
		// dialog loads.
		SqlFormat sqlFormat = new SqlFormat(clientSession.getUserInfo(), "VARNAME = :1");
		sqlFormat.setObject(1, "MAXVARS", "VARNAME", "PMSCASSETCICLASS");
		MboSetRemote maxVars = 	MXServer.getMXServer().getMboSet("MAXVARS", clientSession.getUserInfo());
		maxVars.setWhere(sqlFormat.format());
		mbo = maxVars.getMbo(0);
		if(mbo != null){
			String classstructureid = maxVars.getMbo(0).getString("VARVALUE");
			app.setProperty("classstructureid", classstructureid);
		}
		maxVars.close();
		
		clientSession.loadDialog("srmsscreatesr");
		return 1;
	}
	
	@Override
	public int cancelDialog() throws MXException, RemoteException{
		return super.cancelDialog();
	}
}
