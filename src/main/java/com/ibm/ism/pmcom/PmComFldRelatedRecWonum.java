package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.appsetup.MaxAppsSetRemote;
import psdi.app.common.TicketWOUtility;
import psdi.app.ticket.FldRelatedRecWonum;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

/**
 * <h1>PmCom: RelatedRecWoNum Field</h1>
 * <h2>RELATED_REC_WO_NUM</h2>
 * <b>Description:</b>
 * <p>
 * Extension of standard behavior to deliver specific functionality, such as:
 * <ul>
 * <li>Choose work order application based on the work order class from application
 * variable <code>PMP_&lt;CLASS&gt;</code>.</li>
 * <li>if <code>PMP_&lt;CLASS&gt;</code> is not set the standard application is used.</li>
 * <li>The application must exist to be used.</li>
 * </ul>
 * <p>
 */
public class PmComFldRelatedRecWonum extends FldRelatedRecWonum
{
	/**
	 * The Copyright message.
	 */
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Internal class name.
	 */
	private static final Class CLASS = PmComFldRelatedRecWonum.class;

	/**
	 * Default ctor. Logs creation.
	 * 
	 * @param aMboValue this
	 * @throws MXException 
	 */
	public PmComFldRelatedRecWonum(MboValue aMboValue) throws MXException 
	{
		super(aMboValue);
		LogHelper.debugExit(CLASS, "PmComFldRelatedRecWonum(MboValue mbv)", "");
	}

	/**
	 * Get the Application name.
	 * 
	 * @return the application name
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	@Override
	public String[] getAppLink() throws MXException, RemoteException
	{
		final String METHOD = "getAppLink()";
		LogHelper.debugEntry(CLASS, METHOD, "");

		// The inherited link is the default, kept whenever no PMP_ override applies or the lookup
		// fails.
		String[] appLinks = super.getAppLink();

		try{
			final Mbo record = getMboValue().getMbo();
			// No class means there is nothing to override, and the standard link is returned.
			if (record != null && !record.isNull("relatedrecwoclass"))
			{
				final String workorderClass = TicketWOUtility.getInternalWorkOrderClass(
						record, record.getString("relatedrecwoclass"));
				if (workorderClass != null && workorderClass.length() > 0){

					// Get the application name to open the workorder.
					final MaxVarServiceRemote mavVarService = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
					final String varName = "PMP_"+ workorderClass;
					
                    final String appName = mavVarService.getString(varName, null);

                    if (appName != null && appName.length()>0){
						
						
						//check the application exists
						final MaxAppsSetRemote appSet = (MaxAppsSetRemote) record.getMboSet("$MAXAPPS", "MAXAPPS");
						final SqlFormat s = new SqlFormat(appSet.getUserInfo(),"app=:1");
						s.setObject(1, "MAXAPPS", "APP", appName);
						appSet.setWhere(s.format());
						// An application named in the variable is used only if it exists in
						// MAXAPPS; otherwise the default stays and an error is logged.
						if (!appSet.isEmpty()){
							appLinks = new String[]{appName};
						}else{
							LogHelper.errorNote(CLASS, METHOD, "Application " + appName + " not defined.");
						}
					}else{
						LogHelper.debugNote(CLASS, METHOD, "MAXVARS variable " +varName+ " not defined.");
					}
				}
			}
		}catch(Exception ex){
			// A failure here is logged, not thrown, so opening the record still falls back to the
			// default link.
			LogHelper.errorNote(CLASS, METHOD, "Exception getting application name.");
			LogHelper.logException(CLASS, METHOD, ex);
		}

		LogHelper.debugExit(CLASS, METHOD, "");
		return appLinks;
	}
}
