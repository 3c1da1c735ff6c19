package com.ibm.ism.pmcom.webclient.topology.beans;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.net.URLDecoder;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * 
 * This class finds the CI passed in the request and makes it current
 * To do this, we need to generate a where statement that brings the CI, and then load that whereclause into the bean's mbo set.
 */
public class ActCiPropertiesBean extends DataBean {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n\n";
	private static final Class CLASS = ActCiPropertiesBean.class; 
	/**
	 * makes the target CI current in the app bean. 
	 */
	public int movetoci()
	{
		try
		{
			// targetId is read here but only properties() uses it, to address the event.
			String targetId =   clientSession.getRequest().getParameter("targetid");
			String cinum =  clientSession.getRequest().getParameter("cinum");

			// A missing or empty cinum leaves the bean untouched and still returns 1.
			if (cinum!= null && !"".equals(cinum))
			{
				// The value arrives safe-encoded and then URL-encoded, so both layers are undone,
				// inner first.
				cinum = URLDecoder.decode(WebClientRuntime.decodeSafevalue(cinum), "UTF-8");
				if (BidiUtils.isBidiEnabled())
					cinum = BidiUtils.removeMarkers( cinum);

				PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "getMboName() = " + getMboName());

				MboSetRemote mboSet = getMboSet();

				// The bound parameter lets SqlFormat quote and type the value for the
				// ACTCI.ACTCINUM attribute instead of pasting raw request text into the where
				// clause.
				SqlFormat sqf = new SqlFormat(getMXSession().getUserInfo(), "actcinum = :1");

				sqf.setObject(1, "ACTCI", "ACTCINUM", cinum);
				String whereClause = sqf.format();
				PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "whereClause=" + whereClause);

				mboSet.setWhere(whereClause);
				// reset() re-runs the query with the new where clause; without it row 0 would
				// still be from the old result.
				mboSet.reset();
				this.setCurrentRow(0);
				// The app bean looks up its own record by the ACTCINUM value of this bean's
				// current row.
				app.getAppBean().moveToMboFromDataBean(this, "ACTCINUM");
			}
		}
		catch (Exception ex){
			// Any failure, including an unknown cinum, is only printed; the caller still gets 1.
			ex.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * find a particular CI, make it current and notify the target
	 */
	public int properties()
	{
		PmUiwidgetsLogHelper.debugEntry(CLASS, "properties", ""  );
		try
		{
            // get the requestor application from our parameters
			String targetId =   clientSession.getRequest().getParameter("targetid");
			String cinum =  clientSession.getRequest().getParameter("cinum");
			
			if (cinum!= null && !"".equals(cinum))
			{
				String actCinum = URLDecoder.decode(WebClientRuntime.decodeSafevalue(cinum), "UTF-8");
				if (BidiUtils.isBidiEnabled())
					actCinum = BidiUtils.removeMarkers( actCinum);

				PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "getMboName() = " + getMboName());

				MboSetRemote mboSet = getMboSet();

				SqlFormat sqf = new SqlFormat(getMXSession().getUserInfo(), "actcinum = :1");

				sqf.setObject(1, "ACTCI", "ACTCINUM", actCinum);
				String whereClause = sqf.format();
				PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "whereClause=" + whereClause);

				mboSet.setWhere(whereClause);
				mboSet.reset();
				this.setCurrentRow(0);
				// Unlike movetoci(), this refreshes the table and notifies the requesting control
				// instead of moving the app bean.
				refreshTable();
				WebClientRuntime.sendEvent(clientSession, targetId, "pmcomactcitopoprops", "");
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		PmUiwidgetsLogHelper.debugExit(CLASS, "properties", ""  );
		return 1;
	}
}
