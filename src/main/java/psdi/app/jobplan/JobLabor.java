/*
 * Models one labor line of a job plan, reading its parent plan through the owning JobLaborSet and
 * refusing to work when that set has none. init locks fields according to what is already filled
 * on the line, its plan and its matching task; add copies plan keys onto a new line; setLineCost
 * multiplies hours, quantity and pay rate. Lines carrying AMCREWTYPE or AMCREW keep tool lines in
 * the owner's JOBTOOL set tied to them through JOBLABORREF: delete removes those tools, undelete
 * restores or recreates them, and updateAssociatedToolData pushes hours and quantity onto them.
 * appValidate rejects a line with no labor, craft or crew fields, and runs its task, craft and
 * work group checks only for lines still to be added.
 */
package psdi.app.jobplan;

import com.ibm.tivoli.maximo.util.mbo.MboSetIterator;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import psdi.app.craft.CraftRateSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class JobLabor extends Mbo implements JobLaborRemote
{
	public JobLabor(MboSet jobSet) throws MXException, RemoteException
	{
		super(jobSet);
	}

	/**
	 * Sets read-only flags when the record is loaded. Any exception, including the one getJpOwner
	 * throws when the set has no plan, is only logged, so flags already set stay and the remaining
	 * ones are skipped.
	 */
	public void init() throws MXException
	{
		super.init();

		try {
			// set line cost and rate to read only
			setFieldFlag("linecost", MboConstants.READONLY, true);
			setFieldFlag("payrate", MboConstants.READONLY, true);

			// make orgid read only if not null in plan
			MboRemote jpOwner = getJpOwner();

			// orgid and siteid are locked as soon as the plan carries them, matching add, which
			// copies them from the plan.
			if (!jpOwner.isNull("orgid"))
				setFieldFlag("orgid", MboConstants.READONLY, true);

			// make siteid read only if not null in plan
			if (!jpOwner.isNull("siteid"))
				setFieldFlag("siteid", MboConstants.READONLY, true);

			// make orgid read only if not null in task
			if (!isNull("jptask")) {
				// Walks the plan's JOBTASK set by index until getMbo returns null, skipping tasks
				// marked for deletion, and stops at the first task whose jpTask number equals this
				// line's; that task's orgid and siteid then lock the same fields here.
				MboSetRemote jpTaskSet = jpOwner.getMboSet("JOBTASK");
				for (int i = 0; true; i++) {
					MboRemote jpTask = jpTaskSet.getMbo(i);
					if (jpTask == null)
						break;
					if (jpTask.toBeDeleted())
						continue;
					if (jpTask.getInt("jpTask") == getInt("jpTask")) {
						if (!jpTask.isNull("orgid"))
							setFieldFlag("orgid", MboConstants.READONLY, true);
						// make siteid read only if not null in task
						if (!jpTask.isNull("siteid"))
							setFieldFlag("siteid", MboConstants.READONLY, true);
						break;
					}
				}
			}

			// if it is an existing record, don't allow labor, craft, skill,
			// vendor, contract, or quantity change
			if (!isNull("laborcode"))
			{
				// The test is only whether laborcode is filled, not whether the record is stored,
				// so any line that has a laborcode when init runs gets these fields locked.
				setFieldFlag("orgid", MboConstants.READONLY, true);
				setFieldFlag("craft", MboConstants.READONLY, true);
				setFieldFlag("skilllevel", MboConstants.READONLY, true);
				setFieldFlag("vendor", MboConstants.READONLY, true);
				setFieldFlag("contractnum", MboConstants.READONLY, true);
				setFieldFlag("quantity", MboConstants.READONLY, true);
			}

			// make orgid and laborcode read only if not null in craft
			if (!isNull("craft"))
			{
				setFieldFlag("orgid", MboConstants.READONLY, true);
				setFieldFlag("laborcode", MboConstants.READONLY, true);
			}

			// make crew type related field read only if not null in joblabor
			if (!isNull("AMCREWTYPE"))
			{
				// AMCREWTYPE and AMCREW each lock the other, together with the fields that
				// identify the labor, so once either is set the line's crew and labor identity can
				// no longer be edited.
				String[] fieldNames = { "AMCREW", "ORGID", "CRAFT", "SKILLLEVEL", "VENDOR", "CONTRACTNUM", "LABORCODE",
						"QUANTITY" };
				setFieldFlag(fieldNames, MboConstants.READONLY, true);
			}

			// make crew type related field read only if not null in joblabor
			if (!isNull("AMCREW"))
			{
				String[] fieldNames = { "AMCREWTYPE", "ORGID", "CRAFT", "SKILLLEVEL", "VENDOR", "CONTRACTNUM", "LABORCODE",
						"QUANTITY" };
				setFieldFlag(fieldNames, MboConstants.READONLY, true);
			}
		}
		catch (Exception e)
		{
			MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.JOBPLAN");
			myLogger.error(e.getMessage());
		}
	}

	/**
	 * Copies the plan revision, jpnum, jobplanid, orgid, siteid and CREWWORKGROUP onto the new
	 * line; the nullable ones are copied only when the plan has a value, so the line keeps its own
	 * default otherwise. componentAdded tells the plan a line was added.
	 */
	public void add() throws MXException, RemoteException
	{
	   
		JobPlanRemote jpOwner = (JobPlanRemote) getJpOwner();
		if (jpOwner != null)
		{
			this.setValue("pluscjprevnum",jpOwner.getString("pluscrevnum"),11L);  			
		}	
		if (jpOwner != null)
		{
			setValue("jpnum", jpOwner.getString("jpnum"), 11L);
			if (!jpOwner.isNull("jobplanid"))
				setValue("jobplanid", jpOwner.getLong("jobplanid"), 11L);
			if (!jpOwner.isNull("orgid"))
				setValue("orgid", jpOwner.getString("orgid"), 11L);
			if (!jpOwner.isNull("siteid"))
				setValue("siteid", jpOwner.getString("siteid"), 11L);
			jpOwner.componentAdded();
			
			if(!jpOwner.isNull("CREWWORKGROUP"))
				setValue("CREWWORKGROUP", jpOwner.getString("CREWWORKGROUP"), MboConstants.NOACCESSCHECK);
		}
	}

	/**
	 * Only jpnum is propagated; any other key name is ignored.
	 */
	public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException
	{
		if (keyName.equalsIgnoreCase("jpnum"))
			setValue("jpnum", keyValue, MboConstants.NOACCESSCHECK);
	}

	/**
	 * Reads the plan held by the owning JobLaborSet and throws jobplan/needjptomodify when it is
	 * null, so callers get a non-null owner or an exception.
	 */
	MboRemote getJpOwner() throws MXException, RemoteException
	{
		MboRemote jpOwner = ((JobLaborSet) getThisMboSet()).jpOwner;
		if (jpOwner == null)
			throw new MXApplicationException("jobplan", "needjptomodify");
		return jpOwner;
	}

	public void setLineCost() throws MXException, RemoteException
	{
		double laborHrs = getDouble("laborhrs");
		double quantity = getDouble("quantity");
		double payRate = getDouble("payrate");

		// Example: 2.5 hours × quantity 2 × pay rate 40 gives a line cost of 200; if any factor is
		// 0 the cost is written as exactly 0.0. NOACCESSCHECK is needed because init flags
		// linecost read-only.
		if (laborHrs == 0 || quantity == 0 || payRate == 0)
		{
			setValue("linecost", 0.0, MboConstants.NOACCESSCHECK);
			return;
		}
		setValue("linecost", (laborHrs * quantity * payRate), MboConstants.NOACCESSCHECK);
	}

	/**
	 * Fields are validated in this order: laborcode, then quantity, then laborhrs.
	 */
	public String[] getValidateOrder()
	{
		String fields[] = { "laborcode", "quantity", "laborhrs" };
		return fields;
	}

	/**
	 * Names are compared case-insensitively; jpnum, jobplanid and pluscjprevnum are not copied,
	 * which leaves them to be filled from the receiving plan.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws java.rmi.RemoteException, psdi.util.MXException
	{
		if (mvi.getName().equalsIgnoreCase("jpnum"))
			return true;
		if (mvi.getName().equalsIgnoreCase("jobplanid"))
			return true;
		if (mvi.getName().equalsIgnoreCase("pluscjprevnum"))
			return true;

		return false;
	}

	public void undeleteAddAssociatedTool() throws MXException, RemoteException {
		MboSetRemote tools = null;
		boolean iscrew = false;
		// When both fields are set, AMCREW wins, because its tool set is read second and
		// overwrites tools; iscrew then selects the crew lookup.
		if (!getMboValue("amcrewtype").isNull()) {
			tools = getMboSet("AMCTTOOL");
		}
		if (!getMboValue("amcrew").isNull()) {
			tools = getMboSet("AMCREWTOOLSQ");
			iscrew = true;
		}

		// With no crew fields or no crew tools, the method returns without touching JOBTOOL and
		// without recomputing the line cost.
		if (tools == null || tools.isEmpty())
			return;

		MboRemote owner = getOwner();
		JobToolSetRemote jobtoolset = (JobToolSetRemote) owner.getMboSet("JOBTOOL");
		for (int i = 0; i < tools.count(); i++) {
			MboRemote mbo = tools.getMbo(i);
			String toolname = mbo.getString("itemnum");
			MboRemote jobtoolremote = null;
			if (iscrew) {
				// A match is looked up by the tool's item number, the crew or crew type, and this
				// line's JOBLABORID.
				jobtoolremote = jobtoolset.findByAttributeToolForCrew(toolname, true, getString("amcrew"),
						getString("JOBLABORID"));
			} else {
				jobtoolremote = jobtoolset.findByAttributeToolForCrewType(toolname, true, getString("amcrewtype"),
						getString("JOBLABORID"));
			}

			// A deleted matching tool is restored and a live match is left alone. When no
			// match exists, a new tool line is added.
			if (jobtoolremote != null) {
				if (jobtoolremote.toBeDeleted())
					jobtoolremote.undelete();
			} else {
				// A new tool line is linked to this labor line through JOBLABORREF. It takes orgid
				// and itemsetid from the crew tool record, jobplanid from the owner, the task
				// number when the line has one, and hours equal to this line's laborhrs.
				double laborhrs = getDouble("laborhrs");
				MboRemote tool = jobtoolset.addAtEnd();
				tool.setValue("JOBLABORREF", getString("JOBLABORID"));
				tool.setValue("orgid", mbo.getString("orgid"), 3L);
				tool.setValue("itemsetid", mbo.getString("itemsetid"), 11L);
				tool.setValue("itemnum", toolname, MboConstants.NOACCESSCHECK);
				tool.setValue("jobplanid", getOwner().getString("jobplanid"), MboConstants.NOACCESSCHECK);
				if (!isNull("JPTASK")) {
					tool.setValue("JPTASK", getInt("JPTASK"));
				}
				if (!getMboValue("amcrewtype").isNull()) {
					tool.setValue("amcrewtype", mbo.getString("amcrewtype"), 11L);
					tool.setValue("hours", laborhrs, 11L);
				}
				if (!getMboValue("amcrew").isNull()) {
					tool.setValue("amcrew", mbo.getString("amcrew"), 11L);
					tool.setValue("hours", laborhrs, 11L);
				}
				// set defaults on linetype
				Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
				// linetype gets the translator's external default for TOOL, and checkReadOnly then
				// applies status-based locks to the new tool.
				tool.setValue("linetype", translator.toExternalDefaultValue("linetype", "TOOL", tool), 11L);
				// set read only based on status
				((JobToolRemote) tool).checkReadOnly();
			}
		}// for loop ends
		// Line cost is recomputed after the tools are restored or added.
		setLineCost();
	}

	/**
	 * Removes each live tool in the owner's JOBTOOL set whose JOBLABORREF equals this line's id.
	 * New, unsaved tools are dropped from the set through the iterator; stored ones are marked
	 * deleted without access checks; tools already marked for deletion are skipped.
	 */
	public void deleteAssociatedTool() throws MXException, RemoteException {
		int laborId = getInt("JOBLABORID");
		MboSetRemote tools = getOwner().getMboSet("JOBTOOL");
		Iterator iter = new MboSetIterator(tools);
		while (iter.hasNext()) {
			MboRemote tool = (MboRemote) iter.next();
			if (tool.toBeDeleted()) {
				continue;
			}
			if (tool.getInt("JOBLABORREF") == laborId) {
				if (tool.isNew())
					iter.remove();
				else
					tool.delete(MboConstants.NOACCESSCHECK);
			}
		}
	}

	/**
	 * The line is marked deleted first, then its linked tools follow.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		deleteAssociatedTool();
	}

	/**
	 * After restoring the line, the task reference is cleared if the plan's task set no longer
	 * accepts this line for it; crew-linked tools are then restored or re-added.
	 */
	public void undelete() throws RemoteException, MXException {
		super.undelete();
		if (!isNull("jptask")) {
			MboRemote jpOwner = getJpOwner();
			JobTaskSetRemote jpTaskSet = (JobTaskSetRemote) jpOwner.getMboSet("JOBTASK");
			if (!jpTaskSet.isValidTaskComponentKey(this))
				setValueNull("jptask", 11L);
		}
		if (!isNull("AMCREWTYPE") || !isNull("AMCREW"))
			undeleteAddAssociatedTool();
	}

	/**
	 * Sets hours to this line's laborhrs and itemqty to its QUANTITY on every tool findTools
	 * returns for this line's JOBLABORID. It returns early when the line has no crew fields or no
	 * crew tools.
	 */
	public void updateAssociatedToolData() throws MXException, RemoteException {
		MboSetRemote tools = null;
		if (!getMboValue("amcrewtype").isNull()) {
			tools = getMboSet("AMCTTOOL");
		}
		if (!getMboValue("amcrew").isNull()) {
			tools = getMboSet("AMCREWTOOLSQ");
		}

		if (tools == null || tools.isEmpty())
			return;

		MboRemote owner = getOwner();
		JobToolSetRemote jobtoolset = (JobToolSetRemote) owner.getMboSet("JOBTOOL");
		for (int i = 0; i < tools.count(); i++) { // for loop begins
			List list = jobtoolset.findTools(getString("JOBLABORID"));
			if (list != null) {
				MboRemote jobtoolremote = null;
				for (int j = 0; j < list.size(); j++) {
					jobtoolremote = (MboRemote) list.get(j);
					if (jobtoolremote != null) {
						double laborhrs = getDouble("laborhrs");
						if (!getMboValue("amcrewtype").isNull()) {
							jobtoolremote.setValue("hours", laborhrs, MboConstants.NOACCESSCHECK);
						}
						if (!getMboValue("amcrew").isNull()) {
							jobtoolremote.setValue("hours", laborhrs, MboConstants.NOACCESSCHECK);
						}

						int quantity = getInt("QUANTITY");
						jobtoolremote.setValue("itemqty", quantity, MboConstants.NOACCESSCHECK);
					}
				}
			}
		}// for loop ends
	}

	/**
	 * A line needs laborcode or craft. Without either, a server lacking the CREW license key fails
	 * with nolabororcraft; with the key, AMCREWTYPE or AMCREW must be set instead. The remaining
	 * checks apply only to lines still to be added.
	 */
	public void appValidate() throws MXException, RemoteException
	{
		super.appValidate();
		
		if(isNull("laborcode") && isNull("craft"))
		{
		    if(!MXServer.getMXServer().getLicenseKeys().contains("CREW"))
		    {
		        throw new MXApplicationException("jobplan", "nolabororcraft");
		    }
		    else {
		    	if (isNull("AMCREWTYPE") && isNull("AMCREW")) {
		    		throw new MXApplicationException("jobplan", "nolabororcraftorcrewtype");
				}
		    }
		}

		if (!toBeAdded())
			return;
		else
		{
			if (!isNull("jptask"))
			{
				// The task number must be a valid component key in the plan's task set; otherwise
				// the error reports jptask, orgid and siteid.
				JobTaskSetRemote taskSet = (JobTaskSetRemote) getJpOwner().getMboSet("JOBTASK");
				if (taskSet == null)
					return;

				if (!taskSet.isValidTaskComponentKey(this))
				{
					Object[] param =
					{ getString("jptask"), getString("orgid"), getString("siteid") };
					throw new MXApplicationException("jobplan", "labornotvalidjptask", param);
				}
			}

			// do not have a labor code, match craft
			if (isNull("laborcode") && isNull("AMCREWTYPE") && isNull("AMCREW"))
			{
				// This applies only when the line is identified by craft alone: the craft rate set
				// matched against this line must not be empty.
				CraftRateSet crs = (CraftRateSet) getMboSet("$CRAFTRATE_WPLABOR", "CRAFTRATE");
				crs = crs.matchLabor(this);
				if (crs.isEmpty())
					throw new MXApplicationException("labor", "InvalidCraft");
			}
			
			if(!isNull("CREWWORKGROUP"))
			{
				MboSetRemote mboset = null;
				SqlFormat sqf;
				
				//check the crew & crew status
				if(!isNull("AMCREW"))
				{
					//check if CREWWORKGROUP and AMCREW exists
					sqf = new SqlFormat(getUserInfo(), "amcrew=:2 and status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='CREWSTATUS') and (crewworkgroup=:1 or crewworkgroup is null)");
					// :1 is bound to CREWWORKGROUP and :2 to AMCREW. The query accepts the crew
					// only if its status is a CREWSTATUS synonym of ACTIVE and its work group
					// matches or is null.
					sqf.setObject(1, "JOBLABOR", "CREWWORKGROUP", getString("CREWWORKGROUP"));
					sqf.setObject(2, "JOBLABOR", "AMCREW",getString("AMCREW"));
	
					mboset = getMboSet("$JOBLABOR_AMCREW", "AMCREW", sqf.format());
	
					//invalid CREWWORKGROUP and AMCREW
					if (mboset.isEmpty()) 
					{  
						String string[] = {getString("CREWWORKGROUP"), getString("AMCREW")};
						// When bidi support is on, both message values pass through
						// BidiUtils.buildAndPush before the error is thrown.
						if(BidiUtils.isBidiEnabled())
						{
							string[0] = BidiUtils.buildAndPush(getName(), "CREWWORKGROUP", string[0], getUserInfo().getLangCode());
							string[1] = BidiUtils.buildAndPush(getName(), "AMCREW", string[1], getUserInfo().getLangCode());
						}
						throw new MXApplicationException("jobplan", "invalidcrewidforworkgroup", string); 
					}
				}
				
				//check the crewtype & crew status
				if(!isNull("AMCREWTYPE"))
				{
					//check if CREWWORKGROUP and AMCREWTYPE.
					sqf = new SqlFormat(getUserInfo(),"amcrewtype=:2 and amcrewtype in (select amcrewtype from amcrew where (crewworkgroup=:1 or crewworkgroup is null) and status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='CREWSTATUS'))");
					// The crew type is accepted only if some crew of that type is active and has a
					// matching or null work group.
					sqf.setObject(1, "JOBLABOR", "CREWWORKGROUP", getString("CREWWORKGROUP"));
					sqf.setObject(2, "JOBLABOR", "AMCREWTYPE",getString("AMCREWTYPE"));
					
					mboset = getMboSet("$JOBLABOR_AMCREWTYPE", "AMCREWT", sqf.format());
					
					//invalid CREWWORKGROUP and AMCREWTYPE
					if (mboset.isEmpty()) 
					{
						 String string[] = {getString("CREWWORKGROUP"), getString("AMCREWTYPE")}; 
						 if(BidiUtils.isBidiEnabled())
						 {
							 string[0] = BidiUtils.buildAndPush(getName(), "CREWWORKGROUP", string[0], getUserInfo().getLangCode());
							 string[1] = BidiUtils.buildAndPush(getName(), "AMCREWTYPE", string[1], getUserInfo().getLangCode());
						 }
						 throw new MXApplicationException("jobplan", "invalidcrewtypeforworkgroup", string); 
					 }
				}				
			}
		}
	}
}
