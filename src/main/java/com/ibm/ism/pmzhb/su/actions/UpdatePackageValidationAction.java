/*
 * Checks that each selected management plan in a landscape work order's update package references
 * only topology nodes also selected in that package. It walks the selected plan items and opens
 * each plan's tasks. For every task it looks for both the executing and the target node among the
 * selected node items. The first task with a missing node ends the check: the node's name and
 * description are looked up, an error is logged, and a PmZhbApplicationException with message
 * CTJZH2100E is thrown. Records that are not landscape work orders are not checked.
 */
package com.ibm.ism.pmzhb.su.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class UpdatePackageValidationAction implements ActionCustomClass {

	static final String IBM_COPYRIGHT =	"Licensed Materials - Property of IBM\n" + // NO I18N
	        "5724-W78\n" + // NO I18N
	        "(C) Copyright IBM Corp. 2010\n" + // NO I18N
	        "All Rights Reserved\n" + // NO I18N
	        "US Government Users Restricted Rights - Use, duplication or\n" + // NO I18N
	        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	// NO I18N

	
	private static final Class CLASS = UpdatePackageValidationAction.class;
	private static final String LOGGER = "maximo.application.pmzhb"; // NO I18N
	
	public UpdatePackageValidationAction() {
		
	}
	
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException,
			RemoteException {
		final String METHOD = "applyCustomAction"; // NO I18N
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null); // NO I18N

		if (mbo instanceof LandscapeWorkorderMboRemote) {

			UpdatePackageMboRemote updatePackage = (UpdatePackageMboRemote) mbo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWUPDATEPACKAGEREL.toString()).getMbo(0);
			
			/* validate management plan selection */
			MboSetRemote planitems = updatePackage.getMboSet(SUMBO.R_PMZHBUPKG.MANAGEMENT_PLAN_ITEMS.toString());			
			// Both counts are taken once and used as loop bounds below; nodeitemscount is reused
			// for every task of every plan.
			int planitemscount = planitems.count();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "number planitems=" + planitemscount); // NO I18N
			
			/* validate topology node selection */						
			MboSetRemote nodeitems = updatePackage.getMboSet(SUMBO.R_PMZHBUPKG.TOPOLOGY_NODE_ITEMS.toString());			
			int nodeitemscount = nodeitems.count();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "number nodeitems=" + nodeitemscount); // NO I18N
			
			/* check all the management plans for topology references */
			for (int i=0; i < planitemscount; i++) {
				MboRemote planitem = planitems.getMbo(i);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "plan item id=" + planitem.getUniqueIDValue()); // NO I18N
				boolean isselectedpi = planitem.getBoolean(SUMBO.A_PMZHBUPKGITEM.IS_SELECTED.toString());
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "plan item isselected=" + isselectedpi); // NO I18N
				// Unselected plan items are skipped, so tasks of plans not chosen for the package
				// are never checked.
				if (isselectedpi) {
					MboRemote plan = planitem.getMboSet(SUMBO.R_PMZHBUPKGITEM.MANAGEMENT_PLAN.toString()).getMbo(0);
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "plan id=" + plan.getUniqueIDValue()); // NO I18N
					
					/* check all the tasks for topology references */
					MboSetRemote plantasks = plan.getMboSet(SCMBO.R_PMZHBSMPLN.TASKS.toString());			
					int plantaskscount = plantasks.count();
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "number plantasks=" + plantaskscount); // NO I18N
					
					for (int j=0; j < plantaskscount; j++) {
						MboRemote plantask = plantasks.getMbo(j);	
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "plantask id=" + plantask.getUniqueIDValue()); // NO I18N
						
						int ptexecutingnode = plantask.getInt(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_EXECUTING.toString());
						int pttargetnode = plantask.getInt(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_TARGET.toString());
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "plantask executing node=" + ptexecutingnode); // NO I18N
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "plantask target node=" + pttargetnode); // NO I18N
						
						boolean foundExecutingNode = false;
						boolean foundTargetNode = false;
						String executingNodeDesc = null;
						String targetNodeDesc = null;
						
						// Only selected node items count, and each item's OBJECTID is compared
						// with both node ids. Example: a task with executing node 5 and target 8
						// and selected items with object ids 5 and 8 sets both flags, and the loop
						// stops early. With only 5 selected, foundTargetNode stays false and the
						// task fails.
						for (int k=0; k < nodeitemscount; k++) {
							MboRemote nodeitem = nodeitems.getMbo(k);
							LogHelper.debugNote(LOGGER, CLASS, METHOD, "node item id=" + nodeitem.getUniqueIDValue()); // NO I18N
							boolean isselectedni = nodeitem.getBoolean(SUMBO.A_PMZHBUPKGITEM.IS_SELECTED.toString());
							LogHelper.debugNote(LOGGER, CLASS, METHOD, "node item isselected=" + isselectedni); // NO I18N
							if (isselectedni) {
								
								int nitpnid = nodeitem.getInt(SUMBO.A_PMZHBUPKGITEM.OBJECTID.toString());
								LogHelper.debugNote(LOGGER, CLASS, METHOD, "node item topology node id=" + nitpnid); // NO I18N
								
								if (nitpnid == ptexecutingnode) 
									foundExecutingNode = true;
								if (nitpnid == pttargetnode)
									foundTargetNode = true;
								if (foundExecutingNode && foundTargetNode)
									break;
							}
						}
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "foundExcecutingNode=" + foundExecutingNode); // NO I18N
						LogHelper.debugNote(LOGGER, CLASS, METHOD, "foundTargetNode=" + foundTargetNode); // NO I18N
						if (!(foundExecutingNode && foundTargetNode)) {
							// When both nodes are missing, only the executing node is reported;
							// e.g. executing 5 and target 8 both absent gives missingnode 5.
							int missingnode = !foundExecutingNode ? ptexecutingnode :  pttargetnode;
							String missingnodename = null;
							String missingnodedesc = null;	
							LogHelper.debugNote(LOGGER, CLASS, METHOD, "missing topology node=" + missingnode); // NO I18N							
							// This second pass scans every node item, selected or not, and
							// compares the unique ID of each item's related topology node with the
							// missing id. If no item matches, name and description stay null and
							// go into the message as null. With several matches the last one wins.
							for (int k=0; k < nodeitemscount; k++) {
								MboRemote nodeitem = nodeitems.getMbo(k);
								LogHelper.debugNote(LOGGER, CLASS, METHOD, "node item id=" + nodeitem.getUniqueIDValue()); // NO I18N
								int nitpnid = nodeitem.getInt(SUMBO.A_PMZHBUPKGITEM.OBJECTID.toString());															
								LogHelper.debugNote(LOGGER, CLASS, METHOD, "node item topology node id=" + nitpnid); // NO I18N
								
								MboRemote tpn = nodeitem.getMboSet(SUMBO.R_PMZHBUPKGITEM.TOPOLOGY_NODE.toString()).getMbo(0);
								long tpnid = tpn.getUniqueIDValue();
								LogHelper.debugNote(LOGGER, CLASS, METHOD, "topology node id=" + tpnid); // NO I18N
								if (tpnid == missingnode) {
									missingnodename = tpn.getString(WASMBO.A_PMZHBWTN.NAME.toString());
									missingnodedesc = tpn.getString(WASMBO.A_PMZHBWTN.DESCRIPTION.toString());									
									LogHelper.debugNote(LOGGER, CLASS, METHOD, "missing topology node name=" + missingnodename); // NO I18N
									LogHelper.debugNote(LOGGER, CLASS, METHOD, "missing topology node description=" + missingnodedesc); // NO I18N
								}
							}
							// The error is logged with the package's unique ID before the throw,
							// so the log keeps the details even if the caller only shows the
							// message.
							LogHelper.errorNote(LOGGER, CLASS, "Topology node with id=" + missingnode + // NO I18N
													" is referenced by task=" + plantask.getUniqueIDValue() + // NO I18N
													" of selected management plan=" + plan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString()) + // NO I18N
													" in service update package=" + updatePackage.getUniqueIDValue() + // NO I18N
													", however this topology node is not selected.", null);  // NO I18N
							
							// Message arguments in order: node name, node description, node id,
							// task id, plan number, plan id, package number, package id. The
							// exception propagates out of applyCustomAction and stops the action.
							throw new PmZhbApplicationException("ctjzh", "CTJZH2100E",	// NO I18N
									new Object[] {	missingnodename, // NO I18N
													missingnodedesc, // NO I18N
													Integer.valueOf(missingnode),
													Long.valueOf(plantask.getUniqueIDValue()),
													plan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString()),
													Long.valueOf(plan.getUniqueIDValue()),
													updatePackage.getString(SUMBO.A_PMZHBUPKG.PACKAGENUM.toString()),
													Long.valueOf(updatePackage.getUniqueIDValue())
												});					
						}
					}
				}
			}
		}

		// Reached only when every task of every selected plan has both nodes selected, or when the
		// record is not a landscape work order.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null); // NO I18N
	}

}
