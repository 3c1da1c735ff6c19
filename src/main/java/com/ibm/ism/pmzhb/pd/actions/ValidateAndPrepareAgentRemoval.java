/*
 * Decides, as a custom action on a landscape workorder, which monitoring agents on one host may be
 * deinstalled. The operation parameters in the input container supply PRODUCTKEY<n> values, each
 * tracked by an AgentHelper, and OSAGENTKEY values, and all of these values select rows of the
 * PMZHBPLAI agent table. An agent counts only when its topology node relation holds exactly one
 * node whose primary identifier is the host. Agent types found at most once get DEINSTAGENT<n>,
 * possibly DEINSTOSAGENT<n>, and DEINSTEVENTS flags written back into the same container, followed
 * by AGTNUM.
 */
package com.ibm.ism.pmzhb.pd.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Custom action for landscape workorders that prepares the removal of agents from a host.
 * Input:
 *   PRODUCTKEY and OSAGENTKEY parameters of the agents to be deinstalled and the
 *   HOSTNAME of the host. Multiple agents can be specified; for each agent type the
 *   function counts the agents of that type on the host and, if at most one is
 *   found, marks it for deinstallation.
 * Output (in the input container):
 *   DEINSTAGENT&lt;n&gt;, DEINSTOSAGENT&lt;n&gt;, DEINSTEVENTS and AGTNUM
 *   RC is set to -1 on error
 */
@SuppressWarnings("serial")
public class ValidateAndPrepareAgentRemoval implements ActionCustomClass,
		MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ValidateAndPrepareAgentRemoval.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	/* (non-Javadoc)
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// 0. Prep working data structures
		Set<String> osagentKeysOfInterest = new HashSet<String>();
		Set<String> prodKeysOfInterest = new HashSet<String>();

		// Keyed by PRODUCTKEY value, each entry holds the parameter suffix and a count of matching
		// agents found on the host.
		HashMap<String, AgentHelper> agtInfoMap = new HashMap<String, AgentHelper>();

		Iterator<String> iter = null;
		LandscapeWorkorderMboRemote lwo = null;
		
		// Set to -1 only on a topology node error, which suppresses every deinstallation flag
		// below.
		int lrc = 0;
		// Counts each matched agent on the host, whether it matched by product key or by OS agent
		// key.
		int numTot = 0;
		int agtNum = 0;

        // The cast below needs a landscape workorder; a null or other mbo ends the action with an
        // exception that carries no message.
        if (null == mbo || !(mbo instanceof LandscapeWorkorderMboRemote)) {		
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Invalid mbo or no mbo");
			throw new RemoteException();        	
        }

		// 1) Get all parameters
        
		lwo = (LandscapeWorkorderMboRemote)mbo;
		InputContainer inputContainer = lwo.getInputContainer();
		String classification = lwo.getString(WASMBO.A_PMZHBWLSWO.CLASSSTRUCTUREID.toString());
		HashMap<String, String> map = null;
		// Only a workorder classified as an operation yields parameter values, taken for its
		// operation sequence number; any other classification leaves map null.
		if (!StringUtil.isEmpty(classification) && 
		  classification.equals(COMMONCLASSIFICATION.PMZHBCLSOPWOCLASS.PMZHBCLSOPWOCLASS.toString())) {
		  long operationSequenceNumber = lwo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
		  map = lwo.getInputContainer().getAllValuesForOperation(operationSequenceNumber);
		}
		if (map == null) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "ERROR - could not get input container values");
			// When no values are found the action reports RC=-1 and returns before AGTNUM or any
			// deinstallation flag is written.
			lwo.getInputContainer().setValue("RC", "-1");
			return;
		}
		Set<String> allParms = map.keySet();

		// initialize working data structures
		iter = allParms.iterator();
		while(iter.hasNext()) {
			String parm = iter.next();
			String val = map.get(parm);
			if ( parm.startsWith("PRODUCTKEY") ) {
				if ( !prodKeysOfInterest.contains(val))
					prodKeysOfInterest.add(val);
				// The suffix is whatever follows the prefix, for example PRODUCTKEY2 gives 2,
				// which later names Deployos2, DeployNonos2 and DEINSTAGENT2.
				String agtSuffix = parm.substring("PRODUCTKEY".length());
		        AgentHelper agtInfo = new AgentHelper(agtSuffix);
				// A repeated product key value replaces the earlier helper, so only the last
				// suffix iterated for that value gets flags, while agtNum still counts both
				// parameters.
				agtInfoMap.put(val,agtInfo);
				agtNum++;
			}
			else if ( parm.startsWith("OSAGENTKEY") && !osagentKeysOfInterest.contains(val)) {
				osagentKeysOfInterest.add(val);
			}
		}

		iter = prodKeysOfInterest.iterator();
		
		// Initialize the where clause for getting the agents from the agent table.
		String whereClause = "";
		if ( iter.hasNext() ) {
			// Builds a disjunction such as PRODUCTKEY = 'A' OR PRODUCTKEY = 'B' OR OSAGENTKEY =
			// 'X', in set iteration order, with each value quote-escaped.
			whereClause += PDMBO.A_PMZHBPLAI.PRODUCTKEY.toString() +  " = '" + escapeSql(iter.next()) + "'";
		}
		while(iter.hasNext()) {
			whereClause += " OR " + PDMBO.A_PMZHBPLAI.PRODUCTKEY.toString() +  " = '" + escapeSql(iter.next()) + "'";
		}
		iter = osagentKeysOfInterest.iterator();
		while(iter.hasNext()) {
			whereClause += " OR " + PDMBO.A_PMZHBPLAI.OSAGENTKEY.toString() +  " = '" + escapeSql(iter.next()) + "'";
		}

		String host = map.get("HOSTNAME");
		
		/*
		 * Iterate over all the agents that we have selected
		 */
	    LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Evaluate removal of physical agent on host: " + host);
		

		MboSetRemote plaiSet = null;
		plaiSet = MboHelper.getMboSetFromMXServer(PDMBO.PMZHBPLAI.PMZHBPLAI.toString(), mbo);
		plaiSet.setWhere(whereClause);
		plaiSet.reset();
			
		MboRemote agent = null;
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Evaluate candidate agents...");
		int maxagents = plaiSet.count();
		for (int i=0; i < maxagents; i++) {
			agent = plaiSet.getMbo(i);
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Logical agent ID: " + agent.getString(PDMBO.A_PMZHBPLAI.PMZHBPLAIID.toString()));

			MboSetRemote topoNodeSet = agent.getMboSet(PDMBO.R_PMZHBPLAI.TOPOLOGYNODEINSTANCE.toString());
			topoNodeSet.setWhere(WASMBO.A_PMZHBWTN.PRIMARY_IDENTIFIER.toString() + " = '" + escapeSql(host) + "'");
			topoNodeSet.reset();
			int maxnodes = topoNodeSet.count();
			// More than one node with this host name is treated as an error: RC=-1 is written, lrc
			// blocks all flags, and the remaining agents are not examined.
			if (1 < maxnodes) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "ERROR - Single topology node expected");
				inputContainer.setValue("RC", "-1");
				lrc = -1;
				break;
			}
			else {
				// Zero nodes means the agent is not on this host and it is ignored; one node adds
				// it to the total and, if its product key was requested, to that type's count.
				if (1 == maxnodes) {
					if (agtInfoMap.containsKey(agent.getString(PDMBO.A_PMZHBPLAI.PRODUCTKEY.toString())))
						agtInfoMap.get(agent.getString(PDMBO.A_PMZHBPLAI.PRODUCTKEY.toString())).incCount();
					numTot++;
				}
			}
		}

		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Total number of agents found: " + numTot);
		
		Set<String> temp = agtInfoMap.keySet();
		iter = temp.iterator();
		while(iter.hasNext()) {
			String k = iter.next();
			AgentHelper ai = agtInfoMap.get(k);
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "  " + k + ": " + ai.getCount());

			// A type is prepared for removal when none or one of its agents is on the host; a
			// count of 2, for example, leaves that type untouched.
			if ( 0 == lrc && ai.getCount() <= 1 ) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Prepare deletion of agent type: " + k);
				// The agent itself is flagged only when the matching DeployNonos<suffix> parameter
				// equals 1.
				if ( "1".equals(map.get(ai.getDeployNonosName())) ) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "DEINSTAGENT" + ai.getSuffix() + "=1");
					inputContainer.setValue("DEINSTAGENT" + ai.getSuffix(), "1");
				}
				// The OS agent is flagged only when at most one matched agent of any kind sits on
				// the host, so a total of 2 keeps it installed.
				if ( 1 >= numTot && "1".equals(map.get(ai.getDeployosName())) ) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "DEINSTOSAGENT" + ai.getSuffix() + "=1");
					inputContainer.setValue("DEINSTOSAGENT" + ai.getSuffix(), "1");
				}
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "DEINSTEVENTS=1");
				inputContainer.setValue("DEINSTEVENTS", "1");
			}
		}
		
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Total number of agents in input container: "+agtNum);
		// AGTNUM is written even after a topology error, because that path leaves the loop instead
		// of returning.
		inputContainer.setValue("AGTNUM", ""+agtNum);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

	}//end applyCustomAction

	// doubles single quotes so a value cannot end the quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	class AgentHelper {
		
		private String suffix;
		
		private String PRODUCTKEY_name = "PRODUCTKEY";
		private String OSAGENTKEY_name = "OSAGENTKEY";
		private String Deployos_name = "Deployos";
		private String DeployNonos_name = "DeployNonos";
		private int count;
		
		public int getCount() {
			return count;
		}

		public void incCount() {
			this.count++;
		}

		public String getDeployNonosName() {
			return DeployNonos_name;
		}

		public String getDeployosName() {
			return Deployos_name;
		}

		public String getSuffix() {
			return suffix;
		}

		/**
		 * Appends the suffix to each base name, so suffix 3 yields PRODUCTKEY3, OSAGENTKEY3,
		 * DeployNonos3 and Deployos3.
		 */
		public AgentHelper(String agtSuffix) {
			PRODUCTKEY_name += agtSuffix;
			OSAGENTKEY_name += agtSuffix;
			DeployNonos_name += agtSuffix;
			Deployos_name += agtSuffix;
			count = 0;
			this.suffix = agtSuffix;
		}

	}

}//end ValidateAndPrepareAgentRemoval
