package com.ibm.ism.pmcom.migration;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.iface.mic.StatefulMicSetIn;
import psdi.iface.mic.StructureObject;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Inbound migration processor for job plans; keeps state across the records of one message so
 * duplicate job plans are skipped and nested job plan links can be resolved once the target plan
 * arrives.
 */
public class PMCOM_JOBPLAN_InProcess extends StatefulMicSetIn {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Keyed by table name; each list holds "jpnum$%$rev$%$org$%$site" strings for job plans
	 * already accepted in this processor's lifetime.
	 */
	private HashMap<String,List<Object>> newDeployMap = new HashMap<String,List<Object>>();
	/**
	 * Each entry is {nestedPlan, parentTask}: nestedPlan is "jpnum&&rev", parentTask is
	 * "jpnum&&rev&&jptask" of the task that points at a plan not yet present.
	 */
	private ArrayList<String[]> nestTask = new ArrayList<String[]>();

	public PMCOM_JOBPLAN_InProcess()	throws MXException, RemoteException {
	}

	private HashMap getNewDeployValues() throws RemoteException{
		return newDeployMap ;
			
	}

	/**
	 * A key is only created with a one-element list, so the list found for an existing key is
	 * never empty and the append always happens.
	 */
	private void putNewDeployValues(String key, Object value) throws RemoteException{
		if (newDeployMap.containsKey(key)){
			List<Object> oldVal = newDeployMap.get(key);
			if (oldVal != null && !oldVal.isEmpty()) {
				//Add the new object
				 oldVal.add(value);
			}
			newDeployMap.put(key,oldVal);
		}else{
			List<Object> valList = new ArrayList<Object>();
			valList.add(value);
			newDeployMap.put(key, valList);
		}
	}	
	private void addNewNestTask(String[] ntask) {
		if (ntask != null) {
			nestTask.add(ntask);
		}
	}	
	/**
	 * Matches the nested plan key case-insensitively, e.g. "PM100&&1" matches "pm100&&1", and
	 * returns every waiting parent task; empty when none wait.
	 */
	private List<String> getTaskList(String nestjp) {
		List<String> taskList = new ArrayList<String>();
		for (int i = 0; i < nestTask.size(); i++) {
			String[] task = nestTask.get(i);
			if (task[0].equalsIgnoreCase(nestjp)){
				taskList.add(task[1]);
			}
		}
		return taskList;		
	}	

	// Doubles single quotes so a value can be embedded in a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	protected void buildResponse(MboRemote mbo, int itr, int size)
			throws MXException, RemoteException {
	}
	
	/***
	 * Check JobplanRules
	 */
	public int checkBusinessRules(MboSetRemote mboSet, String tableName)throws MXException, RemoteException{
		if (INTEGRATIONLOGGER.isDebugEnabled())
			INTEGRATIONLOGGER.debug("Entering PMCOM_JOBPLAN_InProcess.checkBusinessRules");
		// Only JOBPLAN rows go through the duplicate and status checks; other tables fall straight
		// to the parent rules.
		if (tableName.equalsIgnoreCase("JOBPLAN")) {
			if (struc != null) {
				String jpnum = struc.getCurrentData("JPNUM");
				String revnum = struc.getCurrentData("PLUSCREVNUM");
				// Missing org or site is stored as the text "null" so the key and the query branch
				// below can tell them apart; a site is only read when an org is present.
				String org = "null";
				String site = "null";
				if (!struc.isCurrentDataNull("ORGID")) {
					org = struc.getCurrentData("ORGID");
					if (!struc.isCurrentDataNull("SITEID")) {
						site = struc.getCurrentData("SITEID");
					}
				} 
				HashMap map = getNewDeployValues();
				if (map != null && map.containsKey("JOBPLAN")) {
					if (INTEGRATIONLOGGER.isDebugEnabled()){
			            Iterator itr = map.entrySet().iterator();
			            while(itr.hasNext()){
			                Map.Entry<String, ArrayList> mapEntry=(Map.Entry)itr.next();
			                String mapID = mapEntry.getKey();
			                ArrayList mapValue= mapEntry.getValue();
			                INTEGRATIONLOGGER.debug("Map key: "+mapID+" Value: "+mapValue.toString());
			            }
					}
					ArrayList list = (ArrayList)map.get("JOBPLAN");
					if (list != null) {
						// Same key layout as line 118, e.g. "PM100$%$2$%$EAGLENA$%$null"; the two
						// must stay identical or duplicates will not be recognised.
						String str = jpnum + "$%$" + revnum + "$%$" + org + "$%$" + site;
						if (list.contains(str)){
							if (INTEGRATIONLOGGER.isDebugEnabled()){
								INTEGRATIONLOGGER.debug("Skipping Jobplan mbo " + jpnum+" revision "+revnum);
							}
							// Returning 3 skips this record, so the same plan revision appears
							// only once per processor even if repeated in the message.
							return 3;
						}							
					}
				}
				if (!businessRulesforExistingJP( jpnum,revnum,org,site,mboSet)) {
					if (INTEGRATIONLOGGER.isDebugEnabled()){
						INTEGRATIONLOGGER.debug("Skipping Jobplan mbo " + jpnum+" revision "+revnum);
					}
					return 3;
				}else{
					String jp = jpnum + "$%$" + revnum + "$%$" + org + "$%$" + site;
					// Recorded only after the existing-plan check passes, so a rejected plan can
					// be retried later in the same message.
					putNewDeployValues(tableName, jp);
				}

			}
		} 
		if (INTEGRATIONLOGGER.isDebugEnabled())
			INTEGRATIONLOGGER.debug("Leaving PMCOM_JOBPLAN_InProcess.checkBusinessRules");
		return super.checkBusinessRules(mboSet, tableName);
	}

	/**
	 * Returns false when the matching plan in the target is ACTIVE, INACTIVE, REVISED or CANCEL;
	 * for DRAFT or PNDREV it keeps the target's status on the incoming record. A missing target
	 * plan, or any other status, is processed as sent.
	 */
	private boolean businessRulesforExistingJP(String jpnum, String revnum,
			String orgid,String siteid,  MboSetRemote mboSet) throws MXException, RemoteException {
		boolean process = true;
		
		MboSetRemote jobpSet = MXServer.getMXServer().getMboSet("JOBPLAN", mboSet.getUserInfo());
		if (orgid.equals("null")){
			// Integer.parseInt fails with NumberFormatException if the revision is blank or not
			// numeric.
			jobpSet.setWhere("jpnum = '"+ escapeSql(jpnum) +"' and pluscrevnum="+ Integer.parseInt(revnum.trim()) + " and orgid is null");
		}else if (siteid.equals("null")){
			jobpSet.setWhere("jpnum = '"+ escapeSql(jpnum) +"' and pluscrevnum="+ Integer.parseInt(revnum.trim()) + " and orgid = '" + escapeSql(orgid) + "' and siteid is null");
		}else{
			jobpSet.setWhere("jpnum = '"+ escapeSql(jpnum) +"' and pluscrevnum="+ Integer.parseInt(revnum.trim()) + " and orgid = '" + escapeSql(orgid) + "' and siteid = '" + escapeSql(siteid) + "'");
		}
		// Statuses are compared by internal value so synonym statuses in either system map to the
		// same rule.
		String newStatus=MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("JOBPLANSTATUS",struc.getCurrentData("STATUS") );
		String targetStatus = "";
		String translatedStatus = "";
		if (!jobpSet.isEmpty()) {
			MboRemote jobpMbo = jobpSet.getMbo(0);
			translatedStatus = jobpMbo.getString("STATUS");
			targetStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("JOBPLANSTATUS",jobpMbo.getString("STATUS") );
			if (INTEGRATIONLOGGER.isDebugEnabled())
				INTEGRATIONLOGGER.debug("Target status is: "+targetStatus+" Source status is: "+newStatus);
			if (targetStatus.equalsIgnoreCase("ACTIVE")||
					targetStatus.equalsIgnoreCase("INACTIVE")||
					targetStatus.equalsIgnoreCase("REVISED")||
					targetStatus.equalsIgnoreCase("CANCEL")) {
				//Don't change the status if we got Active, Inactive, Revised, or Cancel in maximo
				if (INTEGRATIONLOGGER.isDebugEnabled())
					INTEGRATIONLOGGER.debug("Skip process current Mbo");
				process = false;
			} else if (targetStatus.equalsIgnoreCase("DRAFT")||
						targetStatus.equalsIgnoreCase("PNDREV")) {
				if (INTEGRATIONLOGGER.isDebugEnabled())
					INTEGRATIONLOGGER.debug("Updating Jobplan. Leaving target status "+translatedStatus);
				// Writes the target's own external status back, so an update to a draft or pending
				// plan does not change its status.
				struc.setCurrentData("STATUS", translatedStatus);
			}
		}
		jobpSet.close();
		return process;
	}

	/**
	 * Override parent's setAdditionalData() to provide ability to process child data as well as parent data
	 */
	public void setAdditionalData(MboSetRemote mboSet, String tableName) throws MXException, RemoteException {
		if (INTEGRATIONLOGGER.isDebugEnabled())
			INTEGRATIONLOGGER.debug("Entering PMSC_JOBPLAN_InProcess.setAdditionalData " + tableName);

		/* Propagate the owner JOBPLANID to the child records */
		if (tableName.equals("JOBPLAN")) {
			// The saved parent's JOBPLANID is pushed into the child structures so they attach to
			// the target-side plan, not the source system's id.
			long ownerJobplanID = mbo.getLong("JOBPLANID");

			// JOBPLANCLASS
			List jpkeys = struc.getChildrenData("JOBPLANCLASS");
			int keySize = jpkeys.size();
			StructureObject s;
			if (keySize > 0) {
				if (INTEGRATIONLOGGER.isDebugEnabled()) {	INTEGRATIONLOGGER.debug("updating jobplanclass objects with JOBPLANID:" + ownerJobplanID); }
				for (int i = 0; i < keySize; i++) {
					s = (StructureObject) jpkeys.get(i);
					if (INTEGRATIONLOGGER.isDebugEnabled()) {	INTEGRATIONLOGGER.debug("source jobplanid=" + s.getCurrentDataAsInt("JOBPLANID")); }
					s.setCurrentData("JOBPLANID", ownerJobplanID);
				}
			}
			// PMCHGJPIAASSESSMENT, JP IA Assessements
			List jpAssessmentskeys = struc.getChildrenData("PMCHGJPIAASSESSMENT");
			keySize = jpAssessmentskeys.size();
			if (keySize > 0) {
				if (INTEGRATIONLOGGER.isDebugEnabled()) {	INTEGRATIONLOGGER.debug("updating jpiaassessment objects with JOBPLANID: " + ownerJobplanID); }
				for (int i = 0; i < keySize; i++) {
					s = (StructureObject) jpAssessmentskeys.get(i);
					if (INTEGRATIONLOGGER.isDebugEnabled()) {	INTEGRATIONLOGGER.debug("source jobplanid=" + s.getCurrentDataAsInt("JOBPLANID")); } 
					s.setCurrentData("JOBPLANID", ownerJobplanID);
				}
			}

			// PMCHGJPOTHERAPPROVERS, Additional Approvers
			List jpApproverskeys = struc.getChildrenData("PMCHGJPOTHERAPPROVERS");
			keySize = jpApproverskeys.size();
			if (keySize > 0) {
				if (INTEGRATIONLOGGER.isDebugEnabled()) {	INTEGRATIONLOGGER.debug("updating jpotherapprovers objects with JOBPLANID: " + ownerJobplanID); }
				for (int i = 0; i < keySize; i++) {
					s = (StructureObject) jpApproverskeys.get(i);
					if (INTEGRATIONLOGGER.isDebugEnabled()) {	INTEGRATIONLOGGER.debug("source jobplanid=" + s.getCurrentDataAsInt("JOBPLANID")); } 
					s.setCurrentData("JOBPLANID", ownerJobplanID);
				}
			}
			
			if (INTEGRATIONLOGGER.isDebugEnabled()) {	INTEGRATIONLOGGER.debug(tableName + " " + mbo.getString("JPNUM") + " setting classstructureid to " + mbo.getString("classstructureid")); }
			// Runs before class structure setup while the new JOBPLANID is available from the
			// parent mbo.
			fixNestedJPID(tableName);
			setClassStructureId();
		} else if (tableName.equals("JOBTASK") ||
				   tableName.equals("JOBTASKSPEC")) {
			if (INTEGRATIONLOGGER.isDebugEnabled()) { INTEGRATIONLOGGER.debug(tableName + " " + mbo.getString("JPNUM") + " setting classstructureid to " + mbo.getString("classstructureid")); }
			setClassStructureId();
		}
	}
	
	/**
	 * Links nested job plans in both directions: earlier tasks waiting for this plan get its
	 * JOBPLANID, and this plan's tasks either get their nested plan's id or are queued until that
	 * plan arrives.
	 */
	private void fixNestedJPID(String tableName) throws MXException, RemoteException {
		if (struc != null) {
			if (INTEGRATIONLOGGER.isDebugEnabled()) {	INTEGRATIONLOGGER.debug("current MBO jobplanid: " + mbo.getLong("JOBPLANID")); }
			List taskkeys = struc.getChildrenData("JOBTASK");
			int taskSize = taskkeys.size();
			
			String childJPNum = struc.getCurrentData("JPNUM");
			String childJPRev = struc.getCurrentData("PLUSCREVNUM");
			String currentjp = childJPNum +"&&" +childJPRev;
			List<String> parentList = getTaskList(currentjp);
			// Parent tasks queued earlier in the message are updated and saved directly, since
			// their records have already been processed.
			if (parentList.size()>0){
				//child<->parent
				Long njpid = mbo.getLong("JOBPLANID");
				for (int j=0; j< parentList.size();j++){
					// The parent key always has three parts, jpnum, revision and task, as built at
					// line 285.
					String[] parent = parentList.get(j).split("&&");
					String parentNum =parent[0];
					String parentRev = parent[1];
					String parentJPTask = parent[2];
					MboSetRemote pTaskSet = MXServer.getMXServer().getMboSet("JOBTASK", mbo.getUserInfo());
					pTaskSet.setWhere("jpnum = '" + escapeSql(parentNum) +"' and pluscjprevnum = " + Integer.parseInt(parentRev)+" and jptask = "+ Integer.parseInt(parentJPTask));
					if (INTEGRATIONLOGGER.isDebugEnabled()){
						INTEGRATIONLOGGER.debug("Parent task is: jpnum = '" + parentNum +"' and pluscjprevnum = " + parentRev +" and jptask = "+ parentJPTask);
					}
					if (!pTaskSet.isEmpty()) {
						MboRemote pTask = pTaskSet.getMbo(0);
						if (INTEGRATIONLOGGER.isDebugEnabled())	INTEGRATIONLOGGER.debug("Got parent: " + pTask.getString("JPNUM")+" task: "+pTask.getString("JPTASK"));
						pTask.setValue("NESTEDJOBPLANID",njpid.longValue());
						pTaskSet.save();
						if (INTEGRATIONLOGGER.isDebugEnabled())	INTEGRATIONLOGGER.debug("Set nestedjpnum: " + childJPNum+" with nestedjobplanid: "+pTask.getLong("NESTEDJOBPLANID"));	
					}
					pTaskSet.close();
				}
			}	
			if (taskSize > 0) {
				StructureObject s;
				for (int i = 0; i < taskSize; i++) {
					s = (StructureObject) taskkeys.get(i);
					// Resolve the target NESTEDJOBPLANID from nestedjpnum and its revision
					if (!s.isCurrentDataNull("NESTEDJOBPLANID")) {
						if (INTEGRATIONLOGGER.isDebugEnabled())
							INTEGRATIONLOGGER.debug("source nestedjobplanid=" + s.getCurrentDataAsInt("NESTEDJOBPLANID"));
						String njpnum = s.getCurrentData("NESTEDJPNUM");
						String njprev = s.getCurrentData("PLUSCNESTEDJPREVNUM");
						MboSetRemote jpSet = MXServer.getMXServer().getMboSet("JOBPLAN", mbo.getUserInfo());
						// Looks up by number and revision only, with no org or site filter, and
						// takes the first match.
						jpSet.setWhere("jpnum = '" + escapeSql(njpnum)+"' and pluscrevnum="+ Integer.parseInt(njprev));
						if (!jpSet.isEmpty()) {
							MboRemote jpMbo = jpSet.getMbo(0);
							long jpid = jpMbo.getLong("JOBPLANID");
							//set NESTEDJOBPLANID
							s.setCurrentData("NESTEDJOBPLANID", jpid);
							
							if (INTEGRATIONLOGGER.isDebugEnabled()){
								INTEGRATIONLOGGER.debug(tableName + " " + mbo.getString("JPNUM")
									+ " setting nestedjobplan to " + jpid
									+" for nestedjpnum: "
									+njpnum +" reviesion: "+ njprev);	
							}
						} else {
							
							// Nested plan not in the target yet; remembered so fixNestedJPID can
							// set the link when that plan is processed later in the same message.
							String[] nestedTask = new String[2];
							nestedTask[0]=njpnum+"&&"+njprev;
							nestedTask[1]=currentjp+"&&"+s.getCurrentData("JPTASK");
							addNewNestTask(nestedTask);							
								
							if (INTEGRATIONLOGGER.isDebugEnabled())
								INTEGRATIONLOGGER.error(tableName + " " + mbo.getString("JPNUM")
									+ " can't find nestedjpnum " + njpnum +"reviesion: "+ njprev
									+ " in jobplan Mbo set");
						}
						jpSet.close();
					}
				}
			}
		}
	}
	
	public MboSetRemote createMboSet(boolean primaryMbo, MboRemote parentMbo,
			MosDetailInfo mdi, String processTable) throws MXException,
			RemoteException {
			// Before specs of a new task are added, all JOBTASKSPECCLASS rows under the owning job
			// plan are removed so the incoming specs replace them.
			if(mdi.getObjectName().equals("JOBTASKSPEC")){
				                if(INTEGRATIONLOGGER.isDebugEnabled()){
				                                // parentMbo.getName() is called here before the null
				                                // check below, so this debug line needs a parent.
				                                INTEGRATIONLOGGER.debug("Entering createMboSet "
				                                                                + mdi.getObjectName() + ", Parent Mbo Name :"+parentMbo.getName());        
				                }

				                if(parentMbo != null && parentMbo.toBeAdded()){
				                                if(INTEGRATIONLOGGER.isDebugEnabled()){
				                                                INTEGRATIONLOGGER.debug("createMboSet() --> parentMbo toBeAdded()");
				                                }
				                                
				                                if(parentMbo.isBasedOn("JOBTASK")){
				                                	MboRemote jobPln = parentMbo.getOwner();
				                                      if(jobPln != null && jobPln.isBasedOn("JOBPLAN")){
				                                    	  MboSetRemote jtSpecSet = jobPln.getMboSet("JOBTASKSPECCLASS");
				                                                     if(!jtSpecSet.isEmpty()){
				                                                         jtSpecSet.deleteAndRemoveAll(MboConstants.NOACCESSCHECK);
				                                                     }
				                                   } 
				                            }                                               
				                 }                               
			
			}
			// Clear existing job plan spec classes before job plan specs are added
			else if(mdi.getObjectName().equals("JOBPLANSPEC")){
				                if(INTEGRATIONLOGGER.isDebugEnabled()){
				                                INTEGRATIONLOGGER.debug("Entering createMboSet "
				                                                                + mdi.getObjectName() + ", Parent Mbo Name :"+parentMbo.getName());        
				                }
				
				                if(parentMbo != null && parentMbo.toBeAdded()){
				                                if(INTEGRATIONLOGGER.isDebugEnabled()){
				                                                INTEGRATIONLOGGER.debug("createMboSet() --> parentMbo toBeAdded()");
				                                }
				                                
				                                if(parentMbo.isBasedOn("JOBPLAN")){
				                                	MboRemote jobPln = parentMbo;
				                                      if(jobPln != null){
				                                    	  MboSetRemote jpSpecSet = jobPln.getMboSet("JOBPLANSPECCLASS");
				                                    	  if(!jpSpecSet.isEmpty()){
				                                                         jpSpecSet.deleteAndRemoveAll(MboConstants.NOACCESSCHECK);
				                                                     }
				                                   } 
				                            }               
				            }                
			}
			if(INTEGRATIONLOGGER.isDebugEnabled()){
				INTEGRATIONLOGGER.debug("Leaving createMboSet "+ mdi.getObjectName());
			}        
			return super.createMboSet(primaryMbo, parentMbo, mdi, processTable);
	}
}
