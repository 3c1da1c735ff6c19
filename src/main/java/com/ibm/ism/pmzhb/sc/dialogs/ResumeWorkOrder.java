package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Dialog bean that resumes a suspended top workorder by setting its workflow status back to
 * STARTED; any other workorder is left unchanged.
 */
public class ResumeWorkOrder extends DataBean implements MboConstants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ResumeWorkOrder.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		final String METHOD = "getMboSetRemote"; 
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// creates and returns a MboSetRemote.  Essentially this
		// makes a filtered set of 1 - because we know the top application level
		// data bean already has filtered the set to allow for only one workorder.
		// Ultimately that's the only one we should be concerned with.
		MboSetRemote woSet= getMXSession().getMboSet(
				WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString()); 
		
		// The set is narrowed to the WONUM of the MAINRECORD bean, so the dialog only ever sees
		// the one workorder the application already has selected.
		DataBean mainrecord = app.getDataBean("MAINRECORD");
		MboRemote wo = mainrecord.getMbo();
		String wonum = wo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
		SqlFormat woFormat = new SqlFormat("WONUM=:1");
		woFormat.setObject(1, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), 
				WASMBO.A_PMZHBWLSWO.WONUM.toString(), wonum);
		// The WONUM is bound as a parameter through SqlFormat, not concatenated into the where
		// clause, so quotes in the number cannot alter the query.
		woSet.setWhere(woFormat.format());
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return woSet;
	}

	@SuppressWarnings("unchecked")
	public int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
			
		MXServer mxServer = MXServer.getMXServer();
		// The status field holds an external (synonym) value, so comparisons must go through the
		// translator against the PMZHBCWFSTATUS internal values.
		Translate translator = mxServer.getMaximoDD().getTranslator();
		LandscapeWorkorderMboRemote workorder = 
			(LandscapeWorkorderMboRemote) app.getDataBean().getMbo();
		
		// get the value of the WFINTSTATUS-field of the workorder.
		String currentStateOfWorkorderAsExternalValue = workorder.getString(
				WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString()); 
		// get the current internal state value for reference
		String currentStateOfWorkorder = translator.toInternalString(
				"PMZHBCWFSTATUS", 
				currentStateOfWorkorderAsExternalValue);
		
		// Only a top workorder can be resumed; for any other workorder the method skips both the
		// status change and the message and just returns.
		boolean isTopWorkorder = workorder.isTop();
	
		// debug
		LogHelper.debugNote(LOGGER, CLASS, METHOD, 
				WASMBO.A_PMZHBWLSWO.WONUM.toString() + "=" + 
				workorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
		LogHelper.debugNote(LOGGER, CLASS, METHOD, 
				WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + "=" + 
				currentStateOfWorkorder);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, 
				WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + "=" + 
				workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString())); 
		LogHelper.debugNote(LOGGER, CLASS, METHOD, 
				"isTopWorkorder=" + isTopWorkorder); 
		
		// if it is a top workorder and the status is SUSPENDED, set the
		// status to STARTED, save the state, and we're done.
		if (isTopWorkorder) {
			// The comparison is against the internal value, so a site-specific synonym of
			// SUSPENDED still matches.
			if (workOrderIsSupended(currentStateOfWorkorder)){
				// If we have a suspended top workorder, set it to started.
				Date date = mxServer.getDate();
				// This timestamp is only used for the debug line below; the attribute itself
				// receives the Date object.
				DateFormat df = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z");
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				String timestampGMT = df.format(date);

				// get what STARTED is for this particular domain.
				String newStateOfWorkorderAsExternalValue = 
					translator.toExternalDefaultValue(
						"PMZHBCWFSTATUS", 
						"STARTED", workorder);
				// set the WFINTSTATUS-attribute to the external value
				workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), 
						newStateOfWorkorderAsExternalValue);
				// set the WFINTSTATUSDATE-attribute to the current date
				workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), date);

				// debug
				LogHelper.debugNote(LOGGER, CLASS, METHOD, 
						"Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + 
						" to=" + newStateOfWorkorderAsExternalValue);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, 
						"Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + 
						" to=" + timestampGMT); 
				
				// save changes
				app.getAppBean().save();							

			}else{
				// The workorder is not suspended and should not be resumed.
				// Show a message and FALL THROUGH.
				String expectedStateOfWorkorderAsExternalValue = 
					translator.toExternalDefaultValue(
							"PMZHBCWFSTATUS", 
							"SUSPENDED", workorder);
				// The synonym row for the SUSPENDED default value supplies the description shown
				// in the error message, so the user sees the site's wording for the required
				// state.
				MboSetRemote synSet= getMXSession().getMboSet(
						"SYNONYMDOMAIN"); 
				SqlFormat sqlFormat = 
					new SqlFormat("DOMAINID=:1 and VALUE=:2");
				sqlFormat.setObject(1, "SYNONYMDOMAIN", 
					"DOMAINID", 
					"PMZHBCWFSTATUS");
				sqlFormat.setObject(2, "SYNONYMDOMAIN", 
					"VALUE", 
					expectedStateOfWorkorderAsExternalValue);
				synSet.setWhere(sqlFormat.format());
				synSet.reset();
				// This assumes a synonym row exists for that default value; without one getMbo(0)
				// gives no record and the DESCRIPTION read cannot succeed.
				MboRemote syn = synSet.getMbo(0);
				String statusDescription = syn.getString("DESCRIPTION");
				
				String[] msgParms = new String[1];
				msgParms[0] = statusDescription;
				this.clientSession.showMessageBox("ctjzh", "CTJZH3410E", msgParms);

			}
			
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		// Returns 1 in every branch, whether the workorder was resumed, rejected with a message,
		// or not a top workorder.
		return 1;
	}
	
	/**
	 * compareTo throws on a null argument, so a status with no internal translation fails here
	 * rather than counting as "not suspended".
	 */
	private boolean workOrderIsSupended(String currentStateOfWorkorder){
		return "SUSPENDED".compareTo(currentStateOfWorkorder) == 0;
	}
	
}
