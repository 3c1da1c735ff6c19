/*
 * Builds extended tooltip content for fields on the approvals tab. getExtendedToolTip reads the
 * data attribute of the component that raised the event and takes the current record of that
 * component's bean. For a personid field it swaps that record for the matching PERSON record
 * before ToolTipGenerator renders the content; errors are printed and the definition is returned
 * anyway.
 */
package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import com.ibm.ism.pmgui.webclient.utils.ToolTipGenerator;
import com.ibm.json.java.JSONObject;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;

public class SRMSSApprovalsTabDataBean extends DataBean  
{            
	TsdLogHelper myLog = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	
	public JSONObject getExtendedToolTip(JSONObject definition)
	{
		String METHOD = "getExtendedToolTip";
		// These flags are set before any lookup, so the returned definition carries them even when
		// building the content fails.
		definition.put("store", true);
		definition.put("closeX", false);	
		BoundComponentInstance boundComponent = (BoundComponentInstance) clientSession.getCurrentEvent().getSourceComponentInstance();
		String attribute = boundComponent.getProperty("dataattribute");
		MboSetRemote personSet = null;
		try {
			MboRemote mbo =  boundComponent.getDataBean().getMbo();
			// The match ignores case, so "PersonID" also takes the person path.
			if (attribute.toLowerCase().equals("personid")) {
				personSet = MXServer.getMXServer().getMboSet("PERSON", clientSession.getUserInfo());
				SqlFormat sqf = new SqlFormat("personid = :1");
				sqf.setObject(1,"PERSON","PERSONID", mbo.getString(attribute));
				personSet.setWhere(sqf.format());
				personSet.reset();
				// The person is looked up in a server-side set under the user's info, and its
				// first record becomes the tooltip subject.
				mbo = personSet.getMbo(0);
			}
			definition.put("content",ToolTipGenerator.getToolTip(clientSession,mbo,attribute));
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		} finally {
			if (personSet != null) {
				try {
					personSet.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return definition;
	}
	
}
