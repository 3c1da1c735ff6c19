package psdi.pmcfg.app.ticket;

import com.ibm.ism.pmcom.PmComSR;
import com.ibm.ism.pmcom.PmComSRRemote;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;

/**
 * Assigns the work type and the job plan to the work orders related to a
 * configuration request, based on the classification of the request:
 * PMCFGAR -> AUDITCI (work type AR)
 * PMCFGUR -> UPDATECI (work type UR)
 */
public class PmCfgSetJPAction implements ActionCustomClass, MboConstants
{
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\n"
		   + "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
   private static final Class<PmCfgSetJPAction> CLASS = PmCfgSetJPAction.class;
	/*
	 * This method overrides applycustomaction method which is the call back method which would
	 * get trigerred on the action related to the ticket.
	 * Here we are assigning the job plan to the related workorders.
	 * Before implementing this we are checking whether the Ticket is resolved,closed or histedit
	 * if yes we are not assigning the job plan to the workorders.
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
	throws MXException, RemoteException
	{
		// The status is read as its displayed value and translated to the internal SRSTATUS value,
		// so the checks below also match any synonym of RESOLVED, CLOSED or HISTEDIT.
		String srStatus_ext = ((PmComSR)mbo).getString("status");
		String srStatus = ((PmComSR)mbo).getTranslator().toInternalString("SRSTATUS", srStatus_ext);
		// Tickets in any of these three states are left untouched. Every other state goes on to
		// the job plan assignment.
		if(!"RESOLVED".equalsIgnoreCase(srStatus)
				&& !"CLOSED".equalsIgnoreCase(srStatus)
				&& !"HISTEDIT".equalsIgnoreCase(srStatus))
			setJobPlan(mbo,params);
	}

	/**
	 * Static, so it can be called without an action instance. It changes nothing unless the mbo is
	 * a PmComSR that PmCfgAcceptAction reports as a configuration request.
	 */
	public static void setJobPlan(MboRemote mbo,Object[] params) throws MXException,RemoteException
	{
		final String methodName = "setJobPlan";
		PmCfgLogHelper.debugEntry(CLASS, methodName,"");
		/*
		 * If the ticket is a configuration request, the job plan based on its classification
		 * is attached to the related workorders.
		 */
		if ((mbo instanceof PmComSR)&&(PmCfgAcceptAction.isCfgRequest(mbo)))
		{
			String classificationid = PmCfgAcceptAction.getClassification(mbo);
			PmCfgLogHelper.debugNote(CLASS, methodName,"This ticket classificationid = "+classificationid);
			/*
			 * If the classification id is PMCFGAR we assign the Job plan AUDITCI,
			 * if it is PMCFGUR we assign UPDATECI.
			 */
			String jpnum = null;String worktype = null;
			// The comparison ignores case, so "pmcfgar" maps the same as "PMCFGAR". Any other
			// non-blank classification leaves both jpnum and worktype null and processing
			// continues.
			if (classificationid != null && classificationid.trim().length() > 0
					&& "PMCFGAR".equalsIgnoreCase(classificationid)){
					jpnum = "AUDITCI";
					worktype = "AR";
				}else if (classificationid != null && classificationid.trim().length() > 0
						&& "PMCFGUR".equalsIgnoreCase(classificationid)){
					jpnum = "UPDATECI";
					worktype = "UR";
				}
			/*
			 * If the classification is blank jpnum is not valid and we donot set it
			 */
			if (classificationid == null || classificationid.trim().length() == 0)
                return;
			PmCfgLogHelper.debugNote(CLASS, methodName,"The appropriate job number = "+jpnum);
			String ticketid = mbo.getString("ticketid");
			// The related record class to match is the external value of WOCLASS PMCFGWO, so only
			// configuration work orders linked to this ticket are found.
			String cfgwoclass = ((PmComSR)mbo).getTranslator().
									toExternalDefaultValue("WOCLASS","PMCFGWO",mbo);  
			SqlFormat sql = new SqlFormat(mbo," recordkey=:1 and relatedrecclass=:2 ");
			sql.setObject(1, "RELATEDRECORD", "recordkey",ticketid);
			sql.setObject(2,"RELATEDRECORD","relatedrecclass",cfgwoclass);
			MboSetRemote relatedRecSet = mbo.getMboSet("$RELATEDRECORD", 
					"RELATEDRECORD", sql.format());
			int relatedRecSetCount = relatedRecSet.count();
			if (relatedRecSetCount == 0)
			{
			//if the related records are not existing we need not proceed	
				return;
			}
			PmCfgLogHelper.debugNote(CLASS, methodName,"Related WO records is retrieved for this ticket");
        	String [] attrList = {"relatedreckey"};  
	        // Reads relatedreckey for every row of the related record set in one call.
	        MboValueData [][] valData = relatedRecSet.getMboValueData(0,relatedRecSetCount, attrList);
	        // We copy the relatedreckey data into a String Buffer in order to search for 
	        // work order records which are related to this ticket
	        StringBuffer instrString = new StringBuffer("(");
	        // Builds the quoted list for the IN clause. Keys 1001 and 1002 give "('1001','1002',"
	        // before the last comma is cut, and a key O'Neil becomes 'O''Neil'.
	        for (int col=0;col<attrList.length;++col)
	        	for (int row=0;row<relatedRecSetCount;++row){
                             // quotes inside the key are doubled so the key stays one SQL literal
                             instrString.append("'" + String.valueOf(valData[row][col].getData()).replace("'", "''") + "',");
			}
	        String instr = instrString.toString();
            // Drops the trailing comma. The list is never empty here, because a count of zero
            // already returned above.
            instr = instr.substring(0,instr.length()-1);
            instr = instr + ")";
            PmCfgLogHelper.debugNote(CLASS, methodName,"Related WO records key list is "+instr);
            //getting the PMCFGWO mboset
            MboSetRemote woSet = ((PmComSR)mbo).getMboServer().getMboSet("PMCFGWO",((PmComSRRemote)mbo).getUserInfo());
            //We get the work order list which is associated with this configuration request
	        String whereClause = "wonum in "+instr;
	        woSet.reset();
	        woSet.setWhere(whereClause);
	        woSet.moveFirst();
	        if (woSet.count() == 0)
	        {
	          //if the related WOs are not existing we need not proceed
	        	woSet.close();
	        	return;
	        }
	        PmCfgLogHelper.debugNote(CLASS, methodName,"There are " + woSet.count()+ " Related WO records to these requests " + instr);
	        //We need the jobplan to be attached to each and every workorder related to this set
	            int i = 0;
	            MboRemote wo = null;
	            // getMbo returns null past the last row, which ends the loop.
	            while((wo = woSet.getMbo(i)) != null){
	            	if(worktype != null)
	            		wo.setValue("worktype", worktype,11L);
	            	wo.setValue("WOACCEPTSCHARGES", true,11L);
	            	/*WOACCEPTSCHARGES is set to true and PARENTCHGSSTATUS to false.*/
	            	wo.setValue("PARENTCHGSSTATUS",false,11L);
	            	PmCfgLogHelper.debugNote(CLASS, methodName,"worktype and orgid of workorder "+wo.getString("wonum") +" is changed to "+
	            			worktype+" and "+wo.getString("orgid")+" respectivley.");
	            	/*job Num is set only when the classification maps to a job plan.*/
	            	if(jpnum != null)
	                wo.setValue("jpnum",jpnum,MboConstants.NOACCESSCHECK);
	                PmCfgLogHelper.debugNote(CLASS, methodName,"Job Plan is assigned successfully");
	                i++; 
	            }
	            PmCfgLogHelper.debugNote(CLASS, methodName,"jpnum " + jpnum + " is assigned to the workorder(s)");
	        // One save stores the changes to every work order in the set.
	        woSet.save();
	        woSet.close();
		}
		PmCfgLogHelper.debugExit(CLASS, methodName,"");
	}
}
