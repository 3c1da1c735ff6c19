package com.ibm.ism.pmcom.util;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.appsetup.MaxAppsSetRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

/**
 * Special processing for PMCOMWOTRANSACTION WONUM attribute
 */
public class FldXactWONum extends MAXTableDomain {
	// copyright
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

	// Class
	private static final Class CLASS = FldXactWONum.class;

	private boolean isDebug = false;

	/**
	 * Constructor. Specifies how to key the target object from the value of
	 * this field.
	 * 
	 * @param pmbv
	 *            the mbo value
	 */
	public FldXactWONum(MboValue pmbv) {
		super(pmbv);

		if (isDebug)
			LogHelper.debugEntry(CLASS, "FldXactWONum(MboValue mbv)", "");

		// Read after the entry check, so the constructor's entry log never fires because the flag
		// is still false there.
		isDebug = LogHelper.isDebugEnabled();

		// to lookup the WO
		String[] wosource = { "wonum" };
		String[] wotarget = { "wonum" };
		// The same wonum to wonum key map is registered for the work order and its activity,
		// release and change objects, so the value validates against any of them.
		setKeyMap("WORKORDER", wotarget, wosource);

		// to validate the WO Activity's parentwonum
		setKeyMap("WOACTIVITY", wotarget, wosource);

		// to validate the WO Release's parentwonum
		setKeyMap("WORELEASE", wotarget, wosource);

		// to validate the WO Change's parentwonum
		setKeyMap("WOCHANGE", wotarget, wosource);

		if (isDebug)
			LogHelper.debugExit(CLASS, "FldXactWONum(MboValue mbv)", "");
	}

	/**
	 * Inits the WONum from the related work order.
	 */
	public void initValue() throws MXException, RemoteException {
		// Refreshed on each call because the debug level can change after construction.
		isDebug = LogHelper.isDebugEnabled();
		if (isDebug)
			LogHelper.debugEntry(CLASS, "initValue()", "");

		MboValue value = getMboValue();
		MboRemote mbo = value.getMbo();
		// Without a related work order the value stays unset.
		if (!mbo.isNull("WORKORDER.wonum")) {
			value.setValue(mbo.getString("WORKORDER.wonum"),
					11L);
		}

		if (isDebug)
			LogHelper.debugExit(CLASS, "initValue()", "");
	}

	/**
	 * @return - return the appropriate application for WO detail...based on the
	 *         CLASS of the WO TRACK or WO that is being viewed/edited. must
	 *         return an array of links
	 * 
	 */
	public String[] getAppLink() throws MXException, RemoteException {
		final String METHOD = "getAppLink()";
		isDebug = LogHelper.isDebugEnabled();
		if (isDebug)
			LogHelper.debugEntry(CLASS, "getAppLink()", "");

		MboValue value = getMboValue();
		MboRemote mbo = value.getMbo();
		// Records not yet saved have no work order to open, so no link is offered.
		if (mbo.toBeAdded()) {
			// new records never get links
			if (isDebug)
				LogHelper.debugExit(CLASS, "getAppLink()", "");
			return null;
		}

		String app = mbo.getThisMboSet().getApp();
		// Sets opened as children have no app of their own; the owner's app is used instead.
		if(app == null && mbo.getThisMboSet().getOwner() != null){
			app = mbo.getThisMboSet().getOwner().getThisMboSet().getApp();
		}
		if(app == null){
			// Empty rather than null so the equalsIgnoreCase test below cannot throw.
			app = "";
		}
		// With no class known, all four detail apps are offered.
		if (mbo.isNull("WORKORDER.woclass")) {
			if (isDebug)
				LogHelper
						.debugExit(CLASS, "getAppLink()",
								"release,change,wotrack,activity");
			return new String[] { "release", "change", "wotrack", "activity" };
		}

		String tempClass = mbo.getString("WORKORDER.woclass");
		
		Boolean istask = mbo.getBoolean("WORKORDER.istask");

		if (tempClass != null) {

			if (tempClass.equals("RELEASE")) {
				if (isDebug)
					LogHelper.debugExit(CLASS, "getAppLink()", "release");
				return new String[] { "release" };
			}

			if (tempClass.equals("CHANGE")) {
				if (isDebug)
					LogHelper.debugExit(CLASS, "getAppLink()", "change");
				return new String[] { "change" };
			}

			// Tasks of an activity and any record viewed from WOTRACK open in wotrack. This test
			// runs before the plain activity test, so such records never reach it.
			if (tempClass.equals("WORKORDER") || (tempClass.equals("ACTIVITY") && istask) || app.equalsIgnoreCase("WOTRACK")) {
				if (isDebug)
					LogHelper.debugExit(CLASS, "getAppLink()", "wotrack");
				return new String[] { "wotrack" };
			}

			// Reads istask from this record, not from the work order.
			if (tempClass.equals("ACTIVITY") && !mbo.getBoolean("istask")) {
				if (isDebug)
					LogHelper.debugExit(CLASS, "getAppLink()", "activity");
				return new String[] { "activity" };
			}
			
			// other WO classes: the app to link is read from maxvars as PMP_<woclass>
			if (tempClass.length() > 0) {
				// Example: class "FOO" reads variable PMP_FOO. The named app is used only if a
				// MAXAPPS row exists for it; otherwise the full list below is returned.
				MaxVarServiceRemote mavVarService = (MaxVarServiceRemote)MXServer.getMXServer().lookup("MAXVARS");
				String varName = "PMP_" + tempClass;
				String appName = mavVarService.getString(varName, null);
				if (appName != null && appName.length() > 0) {
					// now make sure this app exists

					MaxAppsSetRemote appSet = (MaxAppsSetRemote) mbo
							.getMboSet("$MAXAPPS", "MAXAPPS");
					SqlFormat s = new SqlFormat(appSet.getUserInfo(),
							"app=:1");
					s.setObject(1, "MAXAPPS", "APP", appName);
					appSet.setWhere(s.format());
					if (!appSet.isEmpty()) {
						if (isDebug) {
							LogHelper.debugExit(CLASS, "getAppLink()", appName);
						}
						return new String[] { appName };
					} else {
						if (isDebug) {
							LogHelper.infoNote(CLASS, "getAppLink()", "Application " + appName + " not defined.");
						}
					}
				}
			}
		}
		// Fallback for unknown classes, unset variables and apps that are not defined.
		if (isDebug)
			LogHelper.debugExit(CLASS, "getAppLink()",
					"release,change,wotrack,activity");
		return new String[] { "release", "change", "wotrack", "activity" };
	}

}
