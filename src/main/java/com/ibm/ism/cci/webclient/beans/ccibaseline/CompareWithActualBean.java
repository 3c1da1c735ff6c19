/*
 * Backs the dialog that lists the results of a comparison between a baseline and actual CIs. Its
 * row set is filtered to the request id that CCIBaselineAppBean stored when COMPACTUAL ran. Both
 * execute and cancelDialog call cleanCurrentResults, which deletes that request's rows only when
 * the baseline service's keep-days setting is 0. With any other setting, the rows are left in
 * place.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineConstants;
import com.ibm.ism.cci.app.ccibaseline.CCIBaselineServiceRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CompareWithActualBean extends psdi.webclient.system.beans.DataBean implements CCIBaselineConstants 
{

	/**
	 * The IBM_COPYRIGHT notice.
	 */
	public static final String IBM_COPYRIGHT = 
"\n\nLicensed Materials - Property of IBM\n" +
"5725-E24\n" +
"(C)Copyright IBM Corporation 2007, 2012.\n" +
"All Rights Reserved.\n" +
"US Government Users Restricted Rights - Use, duplication \n" + 
"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = CompareWithActualBean.class;

	//Override this to get a new where clause
	protected psdi.mbo.MboSetRemote getMboSetRemote() throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "getMboSetRemote";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");

		// The filter is only applied when the inherited method returns a set.
		psdi.mbo.MboSetRemote returnSet = super.getMboSetRemote();
		if(returnSet != null)
		{
			// The cast needs the application bean to be a CCIBaselineAppBean; before any
			// comparison its getRequestID returns 0, giving "requestid=0".
			long requestID = ((CCIBaselineAppBean)(app.getAppBean())).getRequestID();
			psdi.security.UserInfo userInfo = this.clientSession.getMXSession().getUserInfo();
			psdi.mbo.SqlFormat sqlfmt = new psdi.mbo.SqlFormat(userInfo, "requestid=:1");

			sqlfmt.setLong(1, requestID);

			String where = sqlfmt.format();

			returnSet.setWhere(where);
			PmCciLogHelper.debugNote(CLASS,METHOD,"Set where clause to: " + where);
			returnSet.setApp("CCIBSLIN");
		}
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
		return returnSet;
	}

	/**
	 * Closing with OK and cancelling do the same cleanup.
	 */
	public int execute() throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "execute()";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");

		//Clean up the current results.
		cleanCurrentResults();

		PmCciLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}

	public int cancelDialog() throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "cancelDialog()";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");

		//Clean up the current results.
		cleanCurrentResults();

		PmCciLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}


	/**
	 * Drops the cached rows and queues a refresh so the table is fetched again on the next render.
	 */
	public int doRefresh() throws MXException, java.rmi.RemoteException
	{
		reset();
		fireStructureChangedEvent(); //this refreshes any other windows that might show this table.
		sessionContext.queueRefreshEvent();
		return 1;
	}


	void cleanCurrentResults() throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "cleanCurrentResults()";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");

		CCIBaselineServiceRemote service = (CCIBaselineServiceRemote)MXServer.getMXServer().lookup("CCIBASELINE");

		long keepDays = service.getActualCIComparisonKeepDays();

		// Only a keep-days value of 0 deletes the results now; any other value leaves them in
		// place.
		if(keepDays == 0)
		{
			try{
				Mbo thisMbo = (Mbo)this.getMbo();
				// The current row's own set is the one filtered by request id, so deleteAll
				// removes every result of this request.
				MboSetRemote reqMboSet = thisMbo.getThisMboSet();
				PmCciLogHelper.debugNote(CLASS,METHOD,"Deleting " + reqMboSet.count()+ " Actual CI comparison results for request ID " + thisMbo.getString("REQUESTID") );
				reqMboSet.deleteAll();
				reqMboSet.save();
			}catch(Exception any){
				PmCciLogHelper.errorNote(CLASS,METHOD,"Can not delete comparison results. Results record may have been deleted by another user. Caught exception: " + any.getMessage() );
			}
		}
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}
}
