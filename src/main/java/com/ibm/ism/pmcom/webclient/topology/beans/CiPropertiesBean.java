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
public class CiPropertiesBean extends DataBean {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n\n";
	private static final Class CLASS = CiPropertiesBean.class; 
	/**
	 * makes the target CI current in the app bean. 
	 */
	public int movetoci()
	{
		try
		{
			String targetId =   clientSession.getRequest().getParameter("targetid");
			String cinum =  clientSession.getRequest().getParameter("cinum");

			if (cinum!= null && !"".equals(cinum))
			{
				// Decoding order matters: safe-value decoding first, then URL decoding as UTF-8,
				// then bidi marker removal when bidi is on.
				cinum = URLDecoder.decode(WebClientRuntime.decodeSafevalue(cinum), "UTF-8");
				if (BidiUtils.isBidiEnabled())
					cinum = BidiUtils.removeMarkers( cinum);

				PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "getMboName() = " + getMboName());

				MboSetRemote mboSet = getMboSet();

				// Same query as ActCiPropertiesBean but on CI.CINUM.
				SqlFormat sqf = new SqlFormat(getMXSession().getUserInfo(), "cinum = :1");

				sqf.setObject(1, "CI", "CINUM", cinum);
				String whereClause = sqf.format();
				PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "whereClause=" + whereClause);

				mboSet.setWhere(whereClause);
				// reset() must follow setWhere so setCurrentRow(0) picks the first matching CI.
				mboSet.reset();
				this.setCurrentRow(0);
				// The app bean moves to the record whose CINUM equals this bean's current row.
				app.getAppBean().moveToMboFromDataBean(this, "CINUM");
			}
		}
		catch (Exception ex){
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
				cinum = URLDecoder.decode(WebClientRuntime.decodeSafevalue(cinum), "UTF-8");
				if (BidiUtils.isBidiEnabled())
					cinum = BidiUtils.removeMarkers( cinum);

				PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "getMboName() = " + getMboName());

				MboSetRemote mboSet = getMboSet();

				SqlFormat sqf = new SqlFormat(getMXSession().getUserInfo(), "cinum = :1");

				sqf.setObject(1, "CI", "CINUM", cinum);
				String whereClause = sqf.format();
				PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "whereClause=" + whereClause);

				mboSet.setWhere(whereClause);
				mboSet.reset();
				this.setCurrentRow(0);
				refreshTable();
				// The event name tells the target control which action to take; properties() and
				// workdetails() differ only in this name.
				WebClientRuntime.sendEvent(clientSession, targetId, "pmchgcitopoprops", "");
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		PmUiwidgetsLogHelper.debugExit(CLASS, "properties", ""  );
		return 1;
	}

	/**
	 * find a particular CI, make it current and notify the target
	 */
	public int workdetails()
	{
		PmUiwidgetsLogHelper.debugEntry(CLASS, "properties", ""  );
		try
		{
            // get the requestor application from our parameters
			String targetId =   clientSession.getRequest().getParameter("targetid");
			String cinum =  clientSession.getRequest().getParameter("cinum");
			
			if (cinum!= null && !"".equals(cinum))
			{
				cinum = URLDecoder.decode(WebClientRuntime.decodeSafevalue(cinum), "UTF-8");
				if (BidiUtils.isBidiEnabled())
					cinum = BidiUtils.removeMarkers( cinum);

				PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "getMboName() = " + getMboName());

				MboSetRemote mboSet = getMboSet();

				SqlFormat sqf = new SqlFormat(getMXSession().getUserInfo(), "cinum = :1");

				sqf.setObject(1, "CI", "CINUM", cinum);
				String whereClause = sqf.format();
				PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "whereClause=" + whereClause);

				mboSet.setWhere(whereClause);
				mboSet.reset();
				this.setCurrentRow(0);
				refreshTable();
				// Same selection as properties(), but asks the target to show work for the CI.
				WebClientRuntime.sendEvent(clientSession, targetId, "wopms_byci", "");
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		PmUiwidgetsLogHelper.debugExit(CLASS, "properties", ""  );
		return 1;
	}
	
	/**
	 * find a particular CI, make it current and notify the target to mark it impacted
	 */
	public int markciimpacted()
	{
		PmUiwidgetsLogHelper.debugEntry(CLASS, "markciimpacted", ""  );
		try
		{
            // get the requestor application from our parameters
			String targetId =   clientSession.getRequest().getParameter("targetid");
			// No null or empty check here; an exception is only printed. Safe-value and bidi
			// decoding are applied as in the other handlers.
			String cinum =  URLDecoder.decode(WebClientRuntime.decodeSafevalue(clientSession.getRequest().getParameter("cinum")), "UTF-8");
			if (BidiUtils.isBidiEnabled())
				cinum = BidiUtils.removeMarkers( cinum);
			
			PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "getMboName() = " + getMboName());

			MboSetRemote mboSet = getMboSet();

			SqlFormat sqf = new SqlFormat(getMXSession().getUserInfo(), "cinum = :1");

			sqf.setObject(1, "CI", "CINUM", cinum);
			String whereClause = sqf.format();
			PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "whereClause=" + whereClause);

			mboSet.setWhere(whereClause);
			mboSet.reset();
			this.setCurrentRow(0);
			refreshTable();
			// The target is asked to mark the now-current CI as impacted.
			WebClientRuntime.sendEvent(clientSession, targetId, "pmchgmarkciimpacted", "");
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		PmUiwidgetsLogHelper.debugExit(CLASS, "properties", ""  );
		return 1;
	}

}
