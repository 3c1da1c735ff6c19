/*
 * Builds the content of an extended tooltip for a bound field. It looks up the person record that
 * the field refers to and passes it to ToolTipGenerator. The field's dataattribute picks the
 * record: reportedby follows requestedby; changeby and wfassignment.assigncode query PERSON by the
 * stored id; affectedperson and pmscaffectedperson follow PMSCAFFECTEDPERSON; owner follows
 * OWNERPERSON. Any other attribute uses the bound bean's current record.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmgui.webclient.utils.ToolTipGenerator;
import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;

public class PmScExtendedTooltipBean extends DataBean {

	Class<PmScExtendedTooltipBean> CLASSNAME = PmScExtendedTooltipBean.class;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT Acme Widget Company 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested"
			+ "\nof its trade secrets, irrespective of what has been deposited with the"
			+ "\nU.S. Copyright Office.";

	public JSONObject getExtendedToolTip(JSONObject definition) {

		// These keys are set first, so they are in the returned definition even when the lookup
		// below fails and no content is added.
		definition.put("store", true);
		definition.put("closeX", false);

		BoundComponentInstance boundComponent = (BoundComponentInstance) clientSession
				.getCurrentEvent().getSourceComponentInstance();
		String attribute = boundComponent.getProperty("dataattribute");
		MboSetRemote personSet = null;
		try {
			MboRemote mbo = boundComponent.getDataBean().getMbo();
			// Attribute names are lowercased before comparing, so the case of the dataattribute
			// property does not matter.
			if (attribute.toLowerCase().equals("reportedby")) {
				mbo = mbo.getMboSet("requestedby").getMbo(0);
			} else if (attribute.toLowerCase().equals("changeby")
					|| attribute.toLowerCase().equals("wfassignment.assigncode")) {
				// This is the only set created here rather than reached through a relationship,
				// and it is the one the finally block closes.
				personSet = MXServer.getMXServer()
						.getMboSet("PERSON", clientSession.getUserInfo());
				SqlFormat sqf = new SqlFormat("personid = :1");
				sqf.setObject(1, "PERSON", "PERSONID",
						mbo.getString(attribute));
				personSet.setWhere(sqf.format());
				// reset makes the set query again with the new where clause before the first row
				// is read.
				personSet.reset();
				mbo = personSet.getMbo(0);
			} else if (attribute.toLowerCase().equals("affectedperson")) {
				mbo = mbo.getMboSet("PMSCAFFECTEDPERSON").getMbo(0);
			} else if (attribute.toLowerCase().equals("pmscaffectedperson")) {
				mbo = mbo.getMboSet("PMSCAFFECTEDPERSON").getMbo(0);
			} else if (attribute.toLowerCase().equals("owner")) {
				mbo = mbo.getMboSet("OWNERPERSON").getMbo(0);
			}

			definition.put("content", ToolTipGenerator.getToolTip(
					clientSession, mbo, attribute));

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		} finally {
			if (personSet != null) {
				try {
					personSet.close();
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (MXException e) {
					e.printStackTrace();
				}
			}
		}
		return definition;
	}

}
