/*
 * Manages workflow application support for a workflow process. setup() fills this set with one row
 * per application whose main table is the process's object, and labels each row with a full, none
 * or partial support message. execute() first makes sure the object has the MAXRELATIONSHIP
 * records that workflow features rely on, then calls addSupport() on each row in the set.
 * getMboInstance makes every row an RBAAppSupport, so that per-row step also covers the LOGWF and
 * SPECWF options.
 */
package com.ibm.ism.rba.app.wfprocess.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.Resolver;
import psdi.workflow.WFProcess;
import psdi.workflow.WorkflowUtility;
import psdi.workflow.virtual.AppSupport;
import psdi.workflow.virtual.AppSupportSet;

public class RBAAppSupportSet extends AppSupportSet implements MboSetRemote
{

	// constructor
	public RBAAppSupportSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * return the RBAAppSupport Mbo 
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Every row the framework creates in this set is an RBAAppSupport, which is what gives
		// addSupport() its LOGWF and SPECWF handling.
		return new RBAAppSupport(ms);
	}


	/**
	 * The custom execute method. Creates the missing workflow
	 * relationships of the owner's object, then calls addSupport()
	 * on every row.
	 */
	public void execute() throws MXException, RemoteException
	{
		WFProcess process = (WFProcess) getOwner();

		// Both the owning process and this set are made writable so that relationships and support
		// records can be added; the original flags are saved here and restored at the end of the
		// method.
		boolean isownerreadonly = process.isFlagSet(MboConstants.READONLY);
		process.setFlag(MboConstants.READONLY, false);
		boolean isreadonly = isFlagSet(MboConstants.READONLY);
		setFlag(MboConstants.READONLY, false);

		// Create these support relationships if they don't
		// exist.

		MboSetRemote assignRelSet = process.getMboSet ("$AssignRelSet", "MAXRELATIONSHIP",
				"name = 'WFASSIGNMENT' and parent = :objectname");
		MboSetRemote transRelSet = process.getMboSet ("$TransRelSet", "MAXRELATIONSHIP",
				"name = 'WFTRANSACTION' and parent = :objectname");
		MboSetRemote mapRelSet = process.getMboSet ("$MapRelSet", "MAXRELATIONSHIP",
				"name = 'WORKFLOWMAP' and parent = :objectname");
		MboSetRemote toolbarRelSet = process.getMboSet ("$ToolRelSet", "MAXRELATIONSHIP",
				"name = 'WFTOOLBAR' and parent = :objectname");
		MboSetRemote logRelSet = process.getMboSet ("$LogRelSet", "MAXRELATIONSHIP",
				"name = 'ACTIONLOG' and parent = :objectname");
		MboSetRemote specRelSet = process.getMboSet ("$SpecRelSet", "MAXRELATIONSHIP",
				"name = 'WFINSTANCESPEC' and parent = :objectname");


		// The object name and its unique ID attribute are only looked up when at least one of the
		// six relationships is missing; each missing one is then created separately below.
		if (assignRelSet.isEmpty () || transRelSet.isEmpty ()
				|| mapRelSet.isEmpty () || toolbarRelSet.isEmpty ()
				|| logRelSet.isEmpty () || specRelSet.isEmpty ())
		{

			String objectName = process.getString("OBJECTNAME");

			//  The WHERE clause on the main table needs to use the
			//  identifier column of the main table

			MboSetRemote objectSet = MXServer.getMXServer()
				.getMboSet(objectName, process.getUserInfo());
			String uniqueIdAttrName;
			try
			{
				// The unique ID name comes from the object's own MboSet metadata, and the
				// temporary set is closed in the finally block even if reading that metadata
				// throws.
				uniqueIdAttrName = objectSet.getMboSetInfo().getUniqueIDName();
			}
			finally
			{
				objectSet.close();
			}

			// use the lower-case attribute name in the WHERE clauses
			uniqueIdAttrName = uniqueIdAttrName.toLowerCase();

			// Example: for object WORKORDER with unique ID WORKORDERID, this yields "ownertable =
			// 'WORKORDER' and ownerid = :workorderid".
			String objectOwnerClause =
				"ownertable = '" + objectName
				+ "' and ownerid = :" + uniqueIdAttrName;

			if (assignRelSet.isEmpty ())
			{
				MboRemote newRel = assignRelSet.add ();
				newRel.setValue ("NAME", "WFASSIGNMENT", MboConstants.NOACCESSCHECK);
				newRel.setValue ("PARENT", objectName, MboConstants.NOACCESSCHECK);
				newRel.setValue ("CHILD", "WFASSIGNMENT", MboConstants.NOACCESSCHECK);
				// Assignments are further limited to those whose status maps to the internal
				// ACTIVE value of the WFASGNSTATUS synonym domain.
				String whereClause =
					objectOwnerClause + " and "
					+ "assignstatus in (select value from synonymdomain where "
					+ "domainid='WFASGNSTATUS' and maxvalue='ACTIVE')";
				newRel.setValue ("WHERECLAUSE", whereClause, MboConstants.NOACCESSCHECK);
				// Remark example for workflow
				Object[] param = { objectName, whereClause };
				// The REMARKS text comes from the workflow message group, filled with the object
				// name and the generated where clause.
				String msg =
					Resolver.getResolver().getMessage("workflow", "RemarkWFAsgn")
					.getMessage(param);
				newRel.setValue ("REMARKS", msg, MboConstants.NOACCESSCHECK);
			}

			if (transRelSet.isEmpty ())
			{
				MboRemote newRel = transRelSet.add ();
				newRel.setValue ("NAME", "WFTRANSACTION", MboConstants.NOACCESSCHECK);
				newRel.setValue ("PARENT", objectName, MboConstants.NOACCESSCHECK);
				newRel.setValue ("CHILD", "WFTRANSACTION", MboConstants.NOACCESSCHECK);
				newRel.setValue ("WHERECLAUSE", objectOwnerClause, MboConstants.NOACCESSCHECK);
				// Remark example for workflow
				Object[] param = { objectName, objectOwnerClause };
				String msg =
					Resolver.getResolver().getMessage("workflow", "RemarkWFTrans")
					.getMessage(param);
				newRel.setValue ("REMARKS", msg, MboConstants.NOACCESSCHECK);
			}

			if (mapRelSet.isEmpty ())
			{
				MboRemote newRel = transRelSet.add ();
				newRel.setValue ("NAME", "WORKFLOWMAP", MboConstants.NOACCESSCHECK);
				newRel.setValue ("PARENT", objectName, MboConstants.NOACCESSCHECK);
				newRel.setValue ("CHILD", "WORKFLOWMAP", MboConstants.NOACCESSCHECK);
				// The WORKFLOWMAP relationship is stored with an empty where clause, unlike the
				// owner-filtered assignment and transaction relationships above.
				newRel.setValue ("WHERECLAUSE", "", MboConstants.NOACCESSCHECK);
				// Remark example for workflow
				Object[] param = { objectName, objectOwnerClause };
				String msg =
					Resolver.getResolver().getMessage("workflow", "RemarkWFMap")
					.getMessage(param);
				newRel.setValue ("REMARKS", msg, MboConstants.NOACCESSCHECK);
			}

			if (toolbarRelSet.isEmpty ())
			{
				MboRemote newRel = transRelSet.add ();
				newRel.setValue ("NAME", "WFTOOLBAR", MboConstants.NOACCESSCHECK);
				newRel.setValue ("PARENT", objectName, MboConstants.NOACCESSCHECK);
				newRel.setValue ("CHILD", "WFTOOLBAR", MboConstants.NOACCESSCHECK);
				// The WFTOOLBAR relationship also gets an empty where clause, while its remark is
				// still built with the owner clause as a parameter.
				newRel.setValue ("WHERECLAUSE", "", MboConstants.NOACCESSCHECK);
				// Remark example for workflow
				Object[] param = { objectName, objectOwnerClause };
				String msg =
					Resolver.getResolver().getMessage("workflow", "RemarkWFToolBar")
					.getMessage(param);
				newRel.setValue ("REMARKS", msg, MboConstants.NOACCESSCHECK);
			}

			if (logRelSet.isEmpty ())
			{
				MboRemote newRel = logRelSet.add ();
				newRel.setValue ("NAME", "ACTIONLOG", MboConstants.NOACCESSCHECK);
				newRel.setValue ("PARENT", objectName, MboConstants.NOACCESSCHECK);
				newRel.setValue ("CHILD", "ACTIONLOG", MboConstants.NOACCESSCHECK);
				// Action log rows reach the owner through WFINSTANCE: a row matches when its wfid
				// belongs to a workflow instance owned by the current record.
				String whereClause =
					"wfid in (select wfid from wfinstance where ownertable = "
					+ "'" + objectName + "'" + " and ownerid = :" + uniqueIdAttrName + ")";
				newRel.setValue ("WHERECLAUSE", whereClause, MboConstants.NOACCESSCHECK);
				// Remark example for workflow
				Object[] param = { objectName, whereClause };
				String msg =
					Resolver.getResolver().getMessage("workflow", "RemarkWFLog")
					.getMessage(param);
				newRel.setValue ("REMARKS", msg, MboConstants.NOACCESSCHECK);
			}

			if (specRelSet.isEmpty ())
			{
				MboRemote newRel = logRelSet.add ();
				newRel.setValue ("NAME", "WFINSTANCESPEC", MboConstants.NOACCESSCHECK);
				newRel.setValue ("PARENT", objectName, MboConstants.NOACCESSCHECK);
				newRel.setValue ("CHILD", "WFINSTANCESPEC", MboConstants.NOACCESSCHECK);
				// The instance spec relationship uses the same WFINSTANCE subquery as ACTIONLOG,
				// so both select by workflow instances of the current owner record.
				String whereClause =
					"wfid in (select wfid from wfinstance where ownertable = "
					+ "'" + objectName + "'" + " and ownerid = :" + uniqueIdAttrName + ")";
				newRel.setValue ("WHERECLAUSE", whereClause, MboConstants.NOACCESSCHECK);
				// Remark example for workflow
				Object[] param = { objectName, whereClause };
				String msg =
					Resolver.getResolver().getMessage("workflow", "RemarkWFSpec")
					.getMessage(param);
					newRel.setValue ("REMARKS", msg, MboConstants.NOACCESSCHECK);
			}
		}

		AppSupport row;

		// Calls addSupport() on every row; each RBAAppSupport row then checks its own ADDSUPPORT
		// flag to decide whether to add the LOGWF and SPECWF options, menu entries and
		// authorizations.
		MboSetEnumeration mse = new MboSetEnumeration(this);
		while(mse.hasMoreElements())
		{
			row = (AppSupport) mse.nextMbo();

			row.addSupport ();
		}

		// Restores the read-only states captured at the start, so the process and set return to
		// how the caller left them.
		process.setFlag(MboConstants.READONLY, isownerreadonly);
		setFlag(MboConstants.READONLY, isreadonly);

	}

	/**
	 * The custom SETUP method.  Adds a row for every application
	 * of the owner's object and truncates the "current support"
	 * messages to the length of the CURRENTSUPPORT field.
	 */
	public MboRemote setup() throws MXException, RemoteException
	{
		WFProcess owner;

		owner = (WFProcess)getOwner();

		MboRemote app; MboRemote row;
        MboSetRemote apps;

		// Candidate applications are those whose main table is the process's object, excluding the
		// self-service applications listed by WorkflowUtility, ordered by app name.
		apps = owner.getMboSet ("$Apps", "MAXAPPS",
				"maintbname = :objectname and app not in (" +
				WorkflowUtility.getSelfServiceApps() + ")");
		apps.setOrderBy ("app");
		// An object with no such application cannot be given workflow support, so setup fails with
		// the NoApps message, which names the object.
		if (apps.isEmpty ())
		{
			Object[] param = { owner.getString ("OBJECTNAME") };
			throw new MXApplicationException ("workflow", "NoApps", param);
		}
		// The three status messages are cut to the column length of CURRENTSUPPORT so they fit the
		// field; for example, a length of 50 keeps the first 50 characters.
		int csLength = getMboSetInfo().getMboValueInfo("CURRENTSUPPORT").getLength();
		
		String msgFull = subString(csLength, Resolver.getResolver().getMessage("workflow", "SupportFull").getMessage());
		String msgNone = subString(csLength, Resolver.getResolver().getMessage("workflow", "SupportNone").getMessage());
		String msgPart = subString(csLength, Resolver.getResolver().getMessage("workflow", "SupportPartial").getMessage());


		MboSetEnumeration mse = new MboSetEnumeration(apps);
		while (mse.hasMoreElements())
		{
			app = mse.nextMbo();

			row = addAtEnd();

			row.setValue("APP", app.getString("APP") ,11L);

			// Full support needs all eight options; no support means none of them is set
			boolean hasSupport = getBoolean ("ROUTEWF") && getBoolean ("STOPWF") && getBoolean ("HISTORYWF")
			                    && getBoolean ("ASSIGNWF") && getBoolean ("VIEWWF") && getBoolean ("HELPWF")
			                    && getBoolean ("LOGWF") && getBoolean ("SPECWF");
			                
			boolean hasNoSupport = !getBoolean ("ROUTEWF") && !getBoolean ("STOPWF") && !getBoolean ("HISTORYWF")
			                    && !getBoolean ("ASSIGNWF") && !getBoolean ("VIEWWF") && !getBoolean ("HELPWF")
			                    && !getBoolean ("LOGWF") && !getBoolean ("SPECWF");

			// There are three outcomes. If all eight options are set, the row gets the full
			// message and ADDSUPPORT false. If none are set, it gets the none message and
			// ADDSUPPORT true, so execute() adds support for that row. Any mix gives the partial
			// message with ADDSUPPORT false.
			if(hasSupport)
			{
				row.setValue("CURRENTSUPPORT", msgFull, 11L);
				row.setValue("ADDSUPPORT", false, 11L);
			}
			else
				if(hasNoSupport)
				{
					row.setValue("CURRENTSUPPORT", msgNone, 11L);
					row.setValue("ADDSUPPORT", true, 11L);
				}
				else
				{
					row.setValue("CURRENTSUPPORT", msgPart, 11L);
					row.setValue("ADDSUPPORT", false, 11L);
				}

		}

		// Returns the first row of the set; because apps was checked to be non-empty, at least one
		// row has been added by this point.
		return getMbo(0);
	}

	/**
	 * cut a string to the desired maximum length
	 * @param subLength desired max length
	 * @param fullString full string
	 */
	private String subString(int subLength, String fullString) {
		String msgFull;
		try {
			// substring throws IndexOutOfBoundsException when subLength is longer than the string
			// or negative, and the catch then keeps the whole string; for example, a length of 10
			// on "Partial" returns "Partial".
			msgFull = fullString.substring(0,subLength);
		} catch (IndexOutOfBoundsException e) {
			msgFull = fullString;
		}
		return msgFull;
	}
}
