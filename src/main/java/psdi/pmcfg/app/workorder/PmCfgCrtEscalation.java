/*
 * Builds an hourly escalation for the parent of the workorder it is given, with one reference
 * point and one notification, then links the escalation to the parent and sends a message. The
 * parent is found through the child's PARENT value, and its number and ORIGRECORDID name both the
 * escalation and the recon task it watches. Records are chained: the reference point's owner is
 * the new escalation, and the notification's owner is that point. Each set is saved, then the
 * parent is updated and saved on its own.
 */
package psdi.pmcfg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.pmcfg.util.PmCfgUtil;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/*
 * Creates an escalation for the parent workorder of the given workorder.
 * Naming of Escalation is done as follows:
 * ES_<Parent WO number>
 * The escalation watches the recon task REC_WO_<Parent WO number>_RQ_<original record id>.
 */
public class PmCfgCrtEscalation implements ActionCustomClass, MboConstants 
{
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + 
	"(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\n"+
	"US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = PmCfgCrtEscalation.class;

    @Override
    public void applyCustomAction(MboRemote mbo, Object[] params) 
	throws MXException, RemoteException 
	{
		// Passes the call straight on, with no status or type check of its own.
		processAction(mbo,params);
	}
	
	private void processAction(MboRemote mbo, Object[] params) 
	throws MXException, RemoteException
	{
		final String methodName = "processAction(mbo,params)";
		PmCfgLogHelper.debugEntry(CLASS,methodName,"");
		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();
		String prefix = "_WO_";
		String suffix = "_RQ_";
		// Any mbo that is not a WO skips all of this, so only the entry and exit are logged.
		if(mbo instanceof WO)
		{
			String parent = ((WO)mbo).getString("PARENT");
			SqlFormat query = new SqlFormat(mbo, " WONUM=:1 ");
			query.setObject(1, "PMCFGWO", "WONUM", parent);
			// The parent is the first PMCFGWO whose WONUM equals this workorder's PARENT, with the
			// value bound through SqlFormat rather than pasted in.
			MboRemote parentWO = mbo.getMboSet("$PMCFGWO", "PMCFGWO", query.format()).getMbo(0);
			String request = parentWO.getString("ORIGRECORDID");
			// For parent 1001 and request 2002 this gives ES_1001 here and REC_WO_1001_RQ_2002 on
			// the next line.
			String escalationName = "ES" + "_" + parent;
			String reconTaskName = "REC" + prefix + parent + suffix + request;
			MboSetRemote escalationSet = mxserver.getMboSet("ESCALATION",userinfo);
			MboRemote escalation = escalationSet.add();
			// The ID is read right after add(), before any save, so that it can be written to the
			// parent later.
			String escalationID = escalation.getString("ESCALATIONID");
			String escalationDescription = mbo.getMessage("PMCFG", "EscalationDescription", parent);
			escalation.setValue("DESCRIPTION", escalationDescription,11L);
			escalation.setValue("OBJECTNAME", "RECONTASK",11L);
			// Quotes in the task name are doubled so the name stays one SQL literal.
			escalation.setValue("CONDITION", "taskname='" + reconTaskName.replace("'", "''") + "'",11L);
			escalation.setValue("CRONTASKNAME","ESCALATION",11L); 
			escalation.setValue("ESCALATION", escalationName,11L);
			escalation.setValue("ESCSTATUSFLAG", true,11L); 
			escalation.setValue("SCHEDULE", "1h,*,0,*,*,*,*,*,*,*",11L);
			PmCfgLogHelper.debugNote(CLASS,methodName,"New Escalation is created");
			// Matches recon tasks completed at or after the latest escstatus date of this
			// escalation, so each run looks at new completions only.
			String condition = "completiondate >= (select max(statusdate) from escstatus where escalation = '" 
				+ escalationName.replace("'", "''") + "')";
			MboSetRemote escpointSet = mxserver.getMboSet("ESCREFPOINT",userinfo);
			escpointSet.setOwner(escalation);
			MboRemote escpoint = escpointSet.add();
			escpoint.setValue("ESCALATION", escalationName,11L);
			escpoint.setValue("REFPOINTNUM", 1,11L);
			escpoint.setValue("EVENTCONDITION", condition,11L);
			escpoint.setValue("REPEAT", true,11L);
			escpoint.setValue("ACTION", "PMCFGAUACTIONGRP", 11L);
			// The point is saved before its REFPOINTID is copied to the notification below.
			escpointSet.save();
			MboSetRemote escNotifySet = mxserver.getMboSet("ESCNOTIFICATION",userinfo);
			escNotifySet.setOwner(escpoint);
			MboRemote escNotify = escNotifySet.add();
			escNotify.setValue("REFPOINTID", escpoint.getString("REFPOINTID"),11L);
			escNotify.setValue("TEMPLATEID", "PMCFG2AUD",11L);
			escNotifySet.save();
			// The escalation is saved after the point and the notification under it.
			escalationSet.save();
			escNotifySet.close();
			escpointSet.close();
			escalationSet.close();
			PmCfgLogHelper.debugNote(CLASS,methodName,"New Escalation Point is created");
			parentWO.setValue("ESCALATION", escalationName,11L);
			parentWO.setValue("ESCALATIONID", escalationID,11L);
			parentWO.getThisMboSet().save();
			PmCfgLogHelper.debugNote(CLASS,methodName,"Parent WO(" + parent + ") is assigned with the new escalation");
			PmCfgUtil.sendMessage("PMCFGESC",mbo);
			PmCfgLogHelper.debugNote(CLASS,methodName,"Email is send to inform that the escalation is created");
		}
		PmCfgLogHelper.debugExit(CLASS,methodName,"");
	}	
}
