package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Deletes the related records that place a change in a release; the change is found from the
 * service request's spec or from the change itself.
 */
public class PmRelRemoveChangeFromReleaseRequest implements ActionCustomClass,
		MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	/** Public Constructor for the Action extension
	 * @see PmRelLogHelper#debugEntry(Class, String, String)
	 * @see PmRelLogHelper#debugExit(Class, String, String)
	 */
	public PmRelRemoveChangeFromReleaseRequest() {
		PmRelLogHelper.debugExit(CLASS,"constructor","");
	}

	/**
	 * Required Method for ActionCustomClass
	 * @param mbo the service request or change naming the change to be removed
	 * @param params optional parameters, if necessary
	 */

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		String METHOD = "applyCustomAction";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		//objective is to find the change and release.. 
		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();
		String chgKey = null;
		
		// If it's a service request, find out the change wonum from PMRELREMOVECHANGE
		if (mbo.isBasedOn("PmComSR"))
		{
			PmRelLogHelper.debugNote(CLASS, METHOD, "mbo is instance of PmComSR");
			MboSetRemote tgtChange = mbo.getMboSet("PMRELREMOVECHANGE");
			MboRemote tgtChg = tgtChange.getMbo(0);
			if (tgtChg != null)
				chgKey = tgtChg.getString("tablevalue");
		}
		// if it's a change, use its own wonum
		else if (mbo.isBasedOn("WOChange"))
		{
			PmRelLogHelper.debugNote(CLASS, METHOD, "mbo is instance of WOChange");
			chgKey = mbo.getString("wonum");			
		}
		
		// Now we will delete the change from the release.. by deleting its entry in the 
		// related records' table
		
		PmRelLogHelper.debugNote(CLASS, METHOD, "change wonum = "+chgKey);
		
		// chgKey stays null when the record is neither PmComSR nor WOChange, or a request names no
		// change, and then nothing is deleted.
		if(null != chgKey)
		{
			// look up the change to get its class
			MboSetRemote chgSet = mxserver.getMboSet("WOCHANGE", userinfo);
			chgSet.reset();			
			// The lookup filters on wonum only, with no site, so if several sites share the
			// number, the first match supplies the class.
			SqlFormat sqf1 = new SqlFormat(userinfo, "wonum=:1");
			sqf1.setObject(1, "WOCHANGE", "WONUM", chgKey);
			String whereClause = sqf1.format();
			chgSet.setWhere(whereClause);
			chgSet.moveFirst();
			MboRemote chg = chgSet.getMbo(0);
			String chgClass = chg.getString("woclass");

			// use the first release to reach the related records of changes in releases
			MboSetRemote relSet = mxserver.getMboSet("WORELEASE", userinfo);
			// Any release is used only to open CHGSINARELEASE; this fails if no WORELEASE records
			// exist.
			MboRemote anyRel = relSet.getMbo(0);
			MboSetRemote relatedrecs = anyRel.getMboSet("CHGSINARELEASE");
			int relatedrecscount = relatedrecs.count();
			for (int j = 0; j < relatedrecscount; j++) {
				// delete the related record whose key and class match the change
				//note that related records may contain other records as well
				MboRemote relRec = relatedrecs.getMbo(j);
				String relRecKey = relRec.getString("recordkey");
				String relRecClass = relRec.getString("class");
				
				// Both the key and the class must match, because the set can also hold related
				// records of other classes.
				if (relRecKey.equalsIgnoreCase(chgKey) && relRecClass.equalsIgnoreCase(chgClass))
				{
					relRec.delete(11L);
				}
			}
			// Saved explicitly because the sets were opened as the system user, not as part of the
			// caller's transaction.
			relatedrecs.save();
			chgSet.close();
			relSet.close();
			
		}
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
	}

	private static final Class CLASS = PmRelRemoveChangeFromReleaseRequest.class;
}
