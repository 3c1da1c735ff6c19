/*
 * Validates a service update package against a target service definition or service instance, then
 * applies the package's topology nodes and management plans to that service, and records each
 * outcome as a log entry on this deployment record. validateService matches each package topology
 * node to a service topology node. The match uses the UUID, or the hierarchical path when UUIDs
 * are missing, and is then checked by classification. Each match is collected in replacementMap,
 * with -1 for nodes that must be added, and the map is saved as a topology instantiation record.
 * updateService then updates or duplicates nodes, re-parents the added ones, replaces management
 * plans and extends the record with the ids of the added nodes. The instance fields are shared
 * state filled by initialize, so validateService must have run and created the record before a
 * fresh updateService can rebuild replacementMap from it.
 */
package com.ibm.ism.pmzhb.su.mbo;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.SpecAttribute;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.util.LogEntryHelper;
import com.ibm.ism.pmzhb.su.mbo.status.UpdatePackageDeploymentStatusHandler;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.resource.RARMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstanceHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Service Automation - UpdatePackageDeployment MBO class. <br>
 * 
 */
public class UpdatePackageDeploymentMbo extends StatefulMbo implements UpdatePackageDeploymentMboRemote {

	static final String IBM_COPYRIGHT="Licensed Materials - Property of Example Corp\n" +
			"5724-W78\n" +
			"(C) Copyright Example Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Class CLASS=com.ibm.ism.pmzhb.su.mbo.UpdatePackageDeploymentMbo.class;
	private static final String LOGGER="maximo.application.pmzhb";
	static final long serialVersionUID = 2616523668205550782L;

	/**
	 * Lookup from package node id to service node id, shared by validation, update and plan
	 * adaptation. A value of -1 marks a node that will be added, and addOrUpdateTopologyNode later
	 * replaces it with the id of the new copy. Entries written by
	 * createIntermediateGroupTemplatesForNode chain a target template node id to an instance copy,
	 * and updateInstantiationRecord follows those chains. initialize treats a non-null map as
	 * already prepared for an update.
	 */
	Map<Long, Long> replacementMap = null; // map with key= sourcenodeId, value = replaceNodeId
	/**
	 * Ids of the topology nodes chosen in the update package. Membership gives the isSelected
	 * flag, which sets the direction of the classification check and whether a node not found in
	 * the service may be added.
	 */
	Vector<Long> updatePackageSelectedNodes = null; // selected UPdatePackageItems which need to be validated, updated, etc.
	/**
	 * Nodes added during this update that still need their parent fixed and, for instances, group
	 * instance copies created. Each value holds exactly one source/target pair.
	 * createIntermediateGroupTemplates removes the entries as it processes them.
	 */
	Map<Long, Map<TopologyNodeMboRemote, TopologyNodeMboRemote>> addedTemplateNodes = null; // the key is source template node id, the value is a map of source/target nodes
	/**
	 * The work order and the three fields below are filled only when a landscape work order is
	 * passed in or related. Otherwise they stay null and every addLogEntry call passes nulls for
	 * log type, number and site.
	 */
	private MboRemote landscapeWorkorder = null; // related LSWO
	private String landscapeWorkorderNum = null; // the LSWO WONUM
	private String landscapeWorkorderSiteid = null; // the LSWO siteid
	private String landscapeWorkorderLogType = null; // 'LSWO' if a related work order exists
	/**
	 * Read through the UPDATE_PACKAGE relation in setServiceInfo. Its topology, selected node
	 * items and management plan items are the source side of every check and update.
	 */
	private UpdatePackageMboRemote updatePackage = null; //related update package
	/**
	 * Chosen by setServiceInfo from TARGET_OBJECTNAME, either through the TARGET_SD or the
	 * TARGET_SI relation. It stays null when the name matches neither object.
	 */
	private MboRemote service = null; // related service
	private long serviceId = 0; // the service id
	/**
	 * Switches between definition and instance relations, log message keys and log parameter
	 * layouts. When it is false, the variable group rules for service instances also apply.
	 */
	private boolean isServiceDefinition = false; // flag to indicate if service is service definition


	/**
	 * Creates a new instance of UpdatePackageDeployment.
	 * @param ms
	 * @throws RemoteException
	 */
	public UpdatePackageDeploymentMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void init() throws MXException
	{
		super.init();
	}
	
	/**
	 * Duplicate
	 * @return 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public MboRemote duplicate()throws MXException,RemoteException
	{
		return (copy());
	}	

	/**
	 * addMbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void add() throws MXException,RemoteException
	{
		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER,CLASS, METHOD, "");
		// The owner link and the initial status are set only after super.add has initialised the
		// new record's defaults.
		super.add();
		MboRemote i_mbo = this.getOwner();
		// The package id is taken from the owner only when the deployment is created beneath an
		// update package. Otherwise UPDATE_PACKAGE_ID keeps whatever super.add gave it.
		if (i_mbo instanceof UpdatePackageMboRemote)
		{
			setValue(SUMBO.A_PMZHBUPKGDPL.UPDATE_PACKAGE_ID.toString(), i_mbo.getUniqueIDValue());
		}
		
		///update the status
		String externalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMZHBUPKGDPLSTATUS", "CREATED",this);
	    setValue(SUMBO.A_PMZHBUPKGDPL.STATUS.toString(), externalStatus);
		LogHelper.debugExit(LOGGER,CLASS, METHOD, "");
	}

	/**
	 * delete
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void delete(long accessModifier) throws MXException,RemoteException
	{
		final String METHOD = "delete";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// allow deletion of update package deployment object only for status APPLIED or FAILED
		String status = getInternalStatus();
		// Any other internal status, for example CREATED, makes the delete fail with CTJZH2135E
		// before any child record is touched.
		if (!(status.equalsIgnoreCase("APPLIED") || status.equalsIgnoreCase("FAILED"))) {
			throw new PmZhbApplicationException("ctjzh", "CTJZH2135E");
		}

		// cascade delete log entries
		Vector logEntries = getMboDataSet(SUMBO.R_PMZHBUPKGDPL.LOGENTRIES.toString());
		Iterator iter = logEntries.iterator();
		while (iter.hasNext()) {
		  MboRemote element = (MboRemote) iter.next();
		  element.delete(accessModifier);
		}

		// cascade delete update package deployment status history entries
		Vector statusHistory = getMboDataSet(SUMBO.R_PMZHBUPKGDPL.UPDATE_PACKAGE_DEPLOYMENT_STATUS.toString());
		Iterator iter1 = statusHistory.iterator();
		while (iter1.hasNext()) {
		  MboRemote element = (MboRemote) iter1.next();
		  element.delete(accessModifier);
		}

		// cascade delete instantiation record 
		Vector topoInstRecords = getMboDataSet(SUMBO.R_PMZHBUPKGDPL.TOPOLOGY_INSTANTIATION_RECORD.toString());
		// Only the first record of the relation is deleted. An empty relation is skipped.
		if (topoInstRecords.size() > 0) {
			((MboRemote) topoInstRecords.get(0)).delete(accessModifier);
		}
		
		super.delete(accessModifier);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Writes warning CTJZH2115W for each class spec attribute of the matched ancestor
	 * classification whose APPLYDOWNHIER flag is false. The warning names the attribute, the
	 * classification, the node and the update package. isClone is never changed, so the result is
	 * always true and such attributes never reject a match. It is reached only when a match was
	 * found on an ancestor rather than on the node's own classification.
	 */
	private boolean isCloneByTypeAttrs(MboRemote sourceNode, MboRemote sourceNodeParentClasss) throws MXException, RemoteException {
		final String METHOD = "isCloneByTypeAttrs";
		LogHelper.debugEntry(LOGGER, CLASS, "isCloneByTypeAttrs", "");

		boolean isClone = true;
		
		MboSetRemote sourceNodeClasssSpecs = sourceNodeParentClasss.getMboSet("CLASSSPEC");
		int sourceNodeClasssSpecsCount = sourceNodeClasssSpecs.count();
		LogHelper.debugNote(LOGGER, CLASS, "isCloneByTypeAttrs", "source topology node class spec attributes=" + sourceNodeClasssSpecsCount);
		for (int i = 0; i < sourceNodeClasssSpecsCount; i++) {
			MboRemote sourceNodeClasssSpec = sourceNodeClasssSpecs.getMbo(i);
			String sourceNodeClasssSpecAttr = sourceNodeClasssSpec.getString("ASSETATTRID");
			boolean sourceNodeClasssSpecApplyDownHier = sourceNodeClasssSpec.getBoolean("APPLYDOWNHIER");
			LogHelper.debugNote(LOGGER, CLASS, "isCloneByTypeAttrs", "source topology node class spec attribute name=" + sourceNodeClasssSpecAttr);
			LogHelper.debugNote(LOGGER, CLASS, "isCloneByTypeAttrs", "source topology node class spec attribute apply down hierarchy=" + sourceNodeClasssSpecApplyDownHier);
			
			if (! sourceNodeClasssSpecApplyDownHier) {
				Object[] params = {
					sourceNodeClasssSpecAttr,
					sourceNodeParentClasss.getString("CLASSIFICATIONID"),
					sourceNode.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
					sourceNode.getUniqueIDValue(),
					updatePackage.getString(SUMBO.A_PMZHBUPKG.PACKAGENUM.toString()),
					updatePackage.getUniqueIDValue()
					};
				addLogEntry("ctjzh", "CTJZH2115W", params, landscapeWorkorderLogType, landscapeWorkorderNum, landscapeWorkorderSiteid);
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, "isCloneByTypeAttrs", "isClone=" + isClone);
		return isClone;
		
	}
	
	/**
	 * Tests whether the target node's classification equals the source node's classification or
	 * one of its ancestors, reached through the PARENT relation until a match or a root is found.
	 * Example: source class C has parent B and grandparent A, and the target class is A. C
	 * differs, B differs, and A matches, so isCloneByTypeAttrs decides the result. Both nodes are
	 * read with getMbo(0) on the CLASSSTRUCTURE relation, so each needs a classification.
	 */
	private boolean isCloneByType(MboRemote sourceNode, MboRemote targetNode) throws MXException, RemoteException {
		final String METHOD = "isCloneByType(MboRemote, MboRemote)";
		LogHelper.debugEntry(LOGGER, CLASS, "isCloneByType(MboRemote, MboRemote)", "");
		
		String targetNodeClasssId = targetNode.getMboSet(WASMBO.R_PMZHBWTN.CLASSSTRUCTURE.toString()).getMbo(0).getString("CLASSSTRUCTUREID");
		LogHelper.debugNote(LOGGER, CLASS, "isCloneByType(MboRemote, MboRemote)", "target topology node classstructure id=" + targetNodeClasssId);

		MboRemote sourceNodeClasss = sourceNode.getMboSet(WASMBO.R_PMZHBWTN.CLASSSTRUCTURE.toString()).getMbo(0);
		String sourceNodeClasssId = sourceNodeClasss.getString("CLASSSTRUCTUREID");
		LogHelper.debugNote(LOGGER, CLASS, "isCloneByType(MboRemote, MboRemote)", "source topology node classstructure id=" + sourceNodeClasssId);
		boolean isSourceNodeClasssParentNull = sourceNodeClasss.isNull("PARENT");
		LogHelper.debugNote(LOGGER, CLASS, "isCloneByType(MboRemote, MboRemote)", "is source topology node classstructure parent null=" + isSourceNodeClasssParentNull);
		
		boolean isClone = targetNodeClasssId.equals(sourceNodeClasssId);

		// if not matching, climb up the source classification hierarchy
		// until we have reached the root or the target classification has been found
		while (!isClone && !isSourceNodeClasssParentNull) {
			sourceNodeClasss = sourceNodeClasss.getMboSet("PARENT").getMbo(0);
			String sourceNodeParentClasssId = sourceNodeClasss.getString("CLASSSTRUCTUREID");
			LogHelper.debugNote(LOGGER, CLASS, "isCloneByType(MboRemote, MboRemote)", "source topology node classstructure parent classstructure id=" + sourceNodeParentClasssId);
			isClone = targetNodeClasssId.equals(sourceNodeParentClasssId);
			// isCloneByTypeAttrs runs only on an ancestor match. A direct match on the node's own
			// classification skips it.
			isClone = isClone ? isCloneByTypeAttrs(sourceNode, sourceNodeClasss) : isClone;
			isSourceNodeClasssParentNull = sourceNodeClasss.isNull("PARENT");
			LogHelper.debugNote(LOGGER, CLASS, "isCloneByType(MboRemote, MboRemote)", "is source topology node classstructure parent null=" + isSourceNodeClasssParentNull);
		}

		LogHelper.debugExit(LOGGER, CLASS, "isCloneByType(MboRemote, MboRemote)", "isClone=" + isClone);
		return isClone;
	}

	/**
	 * Sets the direction of the classification check. For a selected package node the package
	 * node's hierarchy is climbed, so a package node of class C under service class A matches. For
	 * an unselected node the arguments are swapped and the service node's hierarchy is climbed
	 * instead. The match then holds only when the service node's class is C or a descendant of C.
	 */
	private boolean isCloneByType(MboRemote sourceNode, MboRemote targetNode, boolean isSelected) throws MXException, RemoteException {
		final String METHOD = "isCloneByType(MboRemote, MboRemote, boolean)";
		LogHelper.debugEntry(LOGGER, CLASS, "isCloneByType(MboRemote, MboRemote, boolean)", "");
		
		LogHelper.debugNote(LOGGER, CLASS, "isCloneByType(MboRemote, MboRemote, boolean)", "is source topology node selected=" + isSelected);
		
		boolean isClone = isSelected ? isCloneByType(sourceNode, targetNode) :	isCloneByType(targetNode, sourceNode);

		LogHelper.debugExit(LOGGER, CLASS, "isCloneByType(MboRemote, MboRemote, boolean)", "isClone=" + isClone);
		return isClone;
	}

	/**
	 * Splits both HIERARCHICALPATH values on commas and compares them element by element, stopping
	 * at the first difference. Paths with different element counts are not compared at all, so
	 * equalElements stays 0.
	 */
	private boolean isCloneByHP(MboRemote sourceNode, MboRemote targetNode) throws MXException, RemoteException {
		final String METHOD = "isCloneByHP(MboRemote, MboRemote)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String sourceNodeHierarchPath = sourceNode.getString(WASMBO.A_PMZHBWTN.HIERARCHICALPATH.toString());
		String targetNodeHierarchPath = targetNode.getString(WASMBO.A_PMZHBWTN.HIERARCHICALPATH.toString());
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "source topology node hierarchical path=" + sourceNodeHierarchPath);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "target topology node hierarchical path=" + targetNodeHierarchPath);
		
		StringTokenizer sourceNodeTok = new StringTokenizer(sourceNodeHierarchPath, ",");
		int sourceNodeHPElements = sourceNodeTok.countTokens();

		StringTokenizer targetNodeTok = new StringTokenizer(targetNodeHierarchPath, ",");
		int targetNodeHPElements = targetNodeTok.countTokens();
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "source topology nodes hierarchical path elements=" + sourceNodeHPElements);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "target topology nodes hierarchical path elements=" + targetNodeHPElements);

		int equalElements = 0;
		if (sourceNodeHPElements == targetNodeHPElements) {
			while (sourceNodeTok.hasMoreTokens()) {
				String sourceNodeHPElement = sourceNodeTok.nextToken();
				String targetNodeHPElement = targetNodeTok.nextToken();
				
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "source hierarchical path element=" + sourceNodeHPElement);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "target hierarchical path element=" + targetNodeHPElement);
				if (!sourceNodeHPElement.equals(targetNodeHPElement)) {
					break;
				}
				else {
					equalElements++;
				}
			}
		}
		
		// Because the loop breaks at the first mismatch, only a difference in the last element is
		// tolerated. Example: "a,b,c" vs "a,b,x" gives 2 equal, and 2 >= 3-1 is true. "a,x,c" vs
		// "a,b,c" gives 1, and 1 >= 2 is false. With unequal counts, 0 >= n-1 holds only for a
		// source path of at most one element.
		boolean isClone = equalElements >= sourceNodeHPElements - 1; // one differing element is tolerated
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "isClone=" + isClone);
		return isClone;
	}
	
	/**
	 * A null or empty UUID on either node raises NullPointerException on purpose.
	 * isTopologyNodeClone catches it and switches to hierarchical path matching, so the exception
	 * is how callers detect nodes without UUIDs.
	 */
	private boolean isCloneByUUID(MboRemote sourceNode, MboRemote targetNode) throws MXException, RemoteException {
		final String METHOD = "isCloneByUUID";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String sourceNodeUUID = sourceNode.getString(WASMBO.A_PMZHBWTN.UUID.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "source topology node uuid=" + sourceNodeUUID);

		String targetNodeUUID = targetNode.getString(WASMBO.A_PMZHBWTN.UUID.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "target topology node uuid=" + targetNodeUUID);

		boolean isLegacy = sourceNodeUUID == null || sourceNodeUUID.length() == 0 || targetNodeUUID == null || targetNodeUUID.length() == 0;
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "is legacy=" + isLegacy);

		if (isLegacy) {
			throw new NullPointerException("uuid is not available");
		}

		boolean isClone = sourceNodeUUID.equals(targetNodeUUID);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "isClone=" + isClone);
		return isClone;
	}

	/**
	 * Result of isTopologyNodeClone: whether a valid clone was found, whether some target matched
	 * by UUID (valid or not), and whether path matching had to be used. validateTopologyNode uses
	 * the last two flags to decide whether an unmatched node may be treated as new.
	 */
	public class ReturnValues implements MboConstants
	{
		private boolean isValid = false;
		private boolean isCloneById = false;
		private boolean isLegacy = false;

		/**
		 * Constructor
		 * @param isValid boolean
		 * @param isCloneById boolean
		 * @param isLegacy boolean
		 */
		public ReturnValues(boolean isValid, boolean isCloneById, boolean isLegacy) {
			this.isValid = isValid;
			this.isCloneById = isCloneById;
			this.isLegacy =isLegacy;
		}
		/**
		 * @return boolean
		 */
		public boolean isValid() {
			return isValid;
		}
		/**
		 * @return boolean
		 */
		public boolean isCloneById() {
			return isCloneById;
		}
		/**
		 * @return boolean
		 */
		
		public boolean isLegacy() {
			return isLegacy;
		}
	}
		
	/**
	 * Scans the service nodes in order and stops at the first valid clone, recording package node
	 * id to service node id in replacementMap. A UUID match that fails the classification check
	 * also stops the search, leaving the node invalid, because no other service node can share
	 * that UUID. isLegacy stays true once any target needed path matching.
	 */
	private ReturnValues isTopologyNodeClone(MboRemote sourceNode, MboSetRemote targetNodes, boolean isSelected) throws MXException, RemoteException {
		final String METHOD = "isTopologyNodeClone";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// check the target nodes until a valid clone is found
		// or a node matches by UUID
		boolean isValid = false;
		boolean isCloneById = false; 
		boolean isLegacy = false;

		int targetNodesCount = targetNodes.count();
		for (int i = 0; i < targetNodesCount; i++) {
			MboRemote targetNode = targetNodes.getMbo(i);
			long targetNodeId = targetNode.getUniqueIDValue();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "target node id=" + targetNodeId);
			boolean isTargetNodeTemplate = targetNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString());
			boolean isTargetNodeGrouptTemplateNodeIdNull = targetNode.isNull(WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "is target node template=" + isTargetNodeTemplate);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "is target node group template node id null=" + isTargetNodeGrouptTemplateNodeIdNull);

			// for service instances, a source node which is a variable group template or part
			// of a variable group is only matched against template nodes without group template node id
			if (!isServiceDefinition && (!isTargetNodeTemplate || !isTargetNodeGrouptTemplateNodeIdNull)) {
				boolean isSourceNodeRootOrPartOfVarGroup = isRootOrPartOfVariableGroup(sourceNode);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "is source node root or part of vargroup=" + isSourceNodeRootOrPartOfVarGroup);
				if (isSourceNodeRootOrPartOfVarGroup) {
					continue;
				}
			}
			
			// first check if we can use the UUID, if not  (LEGACY MODE) fallback to the topology HP 
			boolean isCloneByHp = false; // just to keep the compiler quiet
			// Path matching is used only when a UUID is missing. A UUID mismatch between two
			// filled UUIDs does not fall back to the path.
			try {
				isCloneById = isCloneByUUID(sourceNode, targetNode);
			} catch (NullPointerException e) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "null pointer exception caught from calling isCloneByUUID, try to find clone by using hierarchical path ...");
				isLegacy = true;
				isCloneByHp = isCloneByHP(sourceNode, targetNode);
			}
			// Classification is checked only after a UUID or path match. Without one, isValid is
			// false and the next target is tried.
			isValid = !(isCloneById || isCloneByHp) ? false	: isCloneByType(sourceNode, targetNode, isSelected);

			if (isValid) {
				replacementMap.put(sourceNode.getUniqueIDValue(), targetNodeId);
				break;
				// matched by UUID but not by type: stop searching
			} else if (isCloneById) {
				break;
			}
		}
		
		ReturnValues returnValues = new ReturnValues(isValid, isCloneById, isLegacy);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "isValid=" + returnValues.isValid() + ", isCloneById=" + returnValues.isCloneById() + ", isLegacy=" + returnValues.isLegacy());
		return returnValues;
	}
	
	/**
	 * Validates one package node. When no clone is found, the node may still be accepted as new if
	 * all of the following hold: it is selected, it was not matched by UUID, matching was not in
	 * legacy mode, and it has a parent. The node is then recorded as -1 and the parent is
	 * validated with its own selection flag. Recursion climbs until an ancestor matches an
	 * existing node or fails. Example: new selected node N under existing node P yields N to -1,
	 * and P's result is returned.
	 */
	private boolean validateTopologyNode(MboRemote sourceNode, MboSetRemote targetNodes, boolean isSelected) throws MXException, RemoteException {
		final String METHOD = "validateTopologyNode";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		ReturnValues returnValues = isTopologyNodeClone(sourceNode, targetNodes, isSelected);
		boolean isValid = returnValues.isValid();

		// do extra validation for selected non-root nodes which could be added to the service
		// don't do this however if the source node was found by NODE UUID or in legacy mode
		if (isSelected && !returnValues.isCloneById() && !returnValues.isLegacy() && !sourceNode.isNull(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString()) ) {
			// check if the source node can be added to the service
			
			boolean isServiceDefinitonOrPlainTemplateNode = isServiceDefinition;
			// For service instances only plain template nodes may be added: MIN_CARDINALITY must
			// be non-null and equal to 1, and the node must not be a variable group template.
			// Example: a minimum cardinality of 0 is rejected with CTJZH2117E, and isValid keeps
			// the false value from the clone search.
			if (!isServiceDefinition) {
				// for service instances only plain template nodes
				// (min cardinality 1, not a variable group template) can be added as new nodes
					
				isServiceDefinitonOrPlainTemplateNode =
					sourceNode.isNull(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString()) ? false :
					sourceNode.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString()) != 1 ? false : 
					!isVariableGroupTemplate(sourceNode);

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "is source node plain template node=" + isServiceDefinitonOrPlainTemplateNode);

				if (!isServiceDefinitonOrPlainTemplateNode) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "source template node=" + sourceNode.getUniqueIDValue() + " is not supported as new node ...");
					Object[] params = { 
						sourceNode.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
						sourceNode.getUniqueIDValue(),
						updatePackage.getString(SUMBO.A_PMZHBUPKG.PACKAGENUM.toString()), 
						updatePackage.getUniqueIDValue(),
						service.getString(SCMBO.A_PMZHBSSVCI.NAME.toString()),
						serviceId						
					};
					addLogEntry("ctjzh", "CTJZH2117E", params, landscapeWorkorderLogType, landscapeWorkorderNum, landscapeWorkorderSiteid);

				}
			}

			if (isServiceDefinitonOrPlainTemplateNode) {
				// find source node parent
				MboRemote sourceNodeParent = sourceNode.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString()).getMbo(0);
				long sourceNodeParentId = sourceNodeParent.getUniqueIDValue();
				boolean isParentSelected = updatePackageSelectedNodes.contains(sourceNodeParentId);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "source topology node=" + sourceNode.getUniqueIDValue() + " not found by uuid, try to find source topology node parent=" + sourceNodeParentId + " in target ...");
				
				// mark the source node with -1, since it will be added as a new node
				replacementMap.put(sourceNode.getUniqueIDValue(), -1L);

				isValid = validateTopologyNode(sourceNodeParent, targetNodes, isParentSelected);
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "isValid=" + isValid);
		return isValid;
	}
	
	/**
	 * Validates every package node in order. The first failure logs error CTJZH2102E (definition)
	 * or CTJZH2103E (instance) and ends the loop. Each success logs CTJZH2104I or CTJZH2105I. The
	 * result is that of the last node checked, so an empty source set gives false.
	 */
	private boolean validateTopologyNodes(MboSetRemote sourceNodes, MboSetRemote targetNodes) throws MXException, RemoteException {
		final String METHOD = "validateTopologyNodes";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		boolean isValid = false;
		int sourceNodesCount = sourceNodes.count();
		for (int i = 0; i < sourceNodesCount; i++) {
			MboRemote sourceNode = sourceNodes.getMbo(i);
			long sourceNodeId = sourceNode.getUniqueIDValue();
			
			boolean isSelected = updatePackageSelectedNodes.contains(sourceNodeId);

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source topology node id=" + sourceNodeId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source topology node is selected=" + isSelected);
			
			isValid = validateTopologyNode(sourceNode, targetNodes, isSelected);
			
			// Service definitions are identified in messages by SDNUM and DEFINITIONREVISION,
			// instances by NAME. The message keys for each case expect the matching parameter
			// layout.
			Object[] params = null;
			if (isServiceDefinition) {
				params = new Object[] {
					sourceNode.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
					sourceNodeId,
					updatePackage.getString(SUMBO.A_PMZHBUPKG.PACKAGENUM.toString()), 
					updatePackage.getUniqueIDValue(),
					service.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString()),
					service.getString(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString()),
					serviceId
				};
			}
			else {							
				params = new Object[] { 
					sourceNode.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
					sourceNodeId,
					updatePackage.getString(SUMBO.A_PMZHBUPKG.PACKAGENUM.toString()), 
					updatePackage.getUniqueIDValue(),
					service.getString(SCMBO.A_PMZHBSSVCI.NAME.toString()),
					serviceId						
				};
			}
		
			if(!isValid) {
				LogHelper.errorNote(LOGGER, CLASS, "Topology node with id=" + sourceNodeId + " contained in service update package=" +
						updatePackage.getUniqueIDValue() + " cannot be found in Service Definition/Service Instance with ID=" +	serviceId, null);
				String msgKey = isServiceDefinition ? "CTJZH2102E" : "CTJZH2103E";
			    addLogEntry("ctjzh", msgKey, params, landscapeWorkorderLogType, landscapeWorkorderNum, landscapeWorkorderSiteid);
				break;
			} else {
				LogHelper.debugNote(LOGGER, CLASS, "Topology node with id=" +sourceNodeId + " contained in service update package=" + 
				updatePackage.getUniqueIDValue() + " was found in Service Definition/Service Instance with ID=" + serviceId, null);
				String msgKey = isServiceDefinition ? "CTJZH2104I" : "CTJZH2105I";
				addLogEntry("ctjzh", msgKey, params, landscapeWorkorderLogType, landscapeWorkorderNum, landscapeWorkorderSiteid);
			}
		}
			
			
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "isValid=" + isValid);
		return isValid;
	}

	/**
	 * Compares all nodes of the package topology (ALL_NODES), not only the selected ones, with all
	 * nodes of the service topology. Selection only changes the matching rules applied to each
	 * node.
	 */
	private boolean validateServiceTopology() throws MXException, RemoteException {
		final String METHOD = "validateServiceTopology";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboRemote updatePackageTopology = updatePackage.getMboSet(SUMBO.R_PMZHBUPKG.TOPOLOGY.toString()).getMbo(0);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "update package service topology id=" + updatePackageTopology.getUniqueIDValue());
		
		MboSetRemote updatePackageTopologyNodes = updatePackageTopology.getMboSet(WASMBO.R_PMZHBWTOPO.ALL_NODES.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "update package topology nodes count=" + updatePackageTopologyNodes.count());
		
		// The service topology relation differs between definitions and instances. getMbo(0)
		// assumes the service has a topology.
		MboRemote serviceTopology =	isServiceDefinition ?
			service.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString()).getMbo(0) :
			service.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "service topology id=" + serviceTopology.getUniqueIDValue());
			
		MboSetRemote topologyNodes = serviceTopology.getMboSet(WASMBO.R_PMZHBWTOPO.ALL_NODES.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "service topology nodes count=" + topologyNodes.count());
		
		boolean isValid = validateTopologyNodes(updatePackageTopologyNodes, topologyNodes);
			
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "isValid=" + isValid);
		return isValid;
	}		
			
	/**
	 * A task is valid only when both its executing node and its target node are keys in
	 * replacementMap, as filled by topology validation. Keys mapped to -1 for nodes to be added
	 * also count.
	 */
	private boolean  validateManagementPlanTask(MboRemote sourcePlanTask) throws MXException, RemoteException {
		final String METHOD = "validForManagementPlanTask";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		long sourcePlanTaskExcecutingNodeId = sourcePlanTask.getLong(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_EXECUTING.toString());
		long sourcePlanTaskTargetNodeId = sourcePlanTask.getLong(SCMBO.A_PMZHBSMPLT.PMZHBWTNID_TARGET.toString());
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "source management plan task id=" + sourcePlanTask.getUniqueIDValue());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "source management plan task executing node=" + sourcePlanTaskExcecutingNodeId);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "source management plan task target node=" + sourcePlanTaskTargetNodeId);
			
		boolean isValid = replacementMap.containsKey(sourcePlanTaskExcecutingNodeId) && 
			replacementMap.containsKey(sourcePlanTaskTargetNodeId);

		if (!isValid) {
			// When the executing node is mapped, the target node is reported missing. Otherwise
			// the executing node is reported, even if both are absent. The report goes to the
			// error log and to log entry CTJZH2100E.
			MboRemote missingSourcePlanTaskNode = 
				replacementMap.containsKey(sourcePlanTaskExcecutingNodeId) ?
				sourcePlanTask.getMboSet(SCMBO.R_PMZHBSMPLT.TARGETNODE.toString()).getMbo(0) :
				sourcePlanTask.getMboSet(SCMBO.R_PMZHBSMPLT.EXECUTINGNODE.toString()).getMbo(0);
			MboRemote sourcePlan = sourcePlanTask.getMboSet(SCMBO.R_PMZHBSMPLT.MANAGEMENTPLAN.toString()).getMbo(0);
	
			LogHelper.errorNote(LOGGER, CLASS, "Topology node with id=" + missingSourcePlanTaskNode.getUniqueIDValue() +
					" is referenced by task=" + sourcePlanTask.getUniqueIDValue() +
					" of selected management plan=" + sourcePlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString()) +
					" in service update package=" + updatePackage.getUniqueIDValue() +
					", however this topology node is not selected.", null);
		
			Object[] params = new Object[] { 
				missingSourcePlanTaskNode.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
				missingSourcePlanTaskNode.getUniqueIDValue(),
				sourcePlanTask.getUniqueIDValue(),
				sourcePlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString()),
				sourcePlan.getUniqueIDValue(),
				updatePackage.getString(SUMBO.A_PMZHBUPKG.PACKAGENUM.toString()),
				updatePackage.getUniqueIDValue()
				};
			addLogEntry("ctjzh", "CTJZH2100E", params, landscapeWorkorderLogType, landscapeWorkorderNum, landscapeWorkorderSiteid);
		}
	

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "isValid=" + isValid);
		return isValid;
	}
	
	/**
	 * Checks the plan's tasks in order and stops at the first invalid one. A plan without tasks is
	 * valid.
	 */
	private boolean validateManagementPlan(MboRemote sourcePlan) throws MXException, RemoteException {
		final String METHOD = "validateManagementPlan";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboSetRemote sourcePlanTasks = sourcePlan.getMboSet(SCMBO.R_PMZHBSMPLN.TASKS.toString());
		long sourcePlanId = sourcePlan.getUniqueIDValue();
		String sourcePlanNum = sourcePlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "source management plan id=" + sourcePlanId);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "source management plan num=" + sourcePlanNum);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "source management plan task count=" + sourcePlanTasks.count());
		

		boolean isValid = true;
		int sourcePlanTasksCount = sourcePlanTasks.count();
		for (int i = 0; i < sourcePlanTasksCount; i++) {
			MboRemote sourcePlanTask = sourcePlanTasks.getMbo(i);
			isValid = validateManagementPlanTask(sourcePlanTask);
			if (!isValid) {
				break;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "isValid=" + isValid);
		return isValid;
	}

	/**
	 * Each item resolves its plan through the MANAGEMENT_PLAN relation. The first invalid plan
	 * stops the loop, and an empty item set is valid.
	 */
	private boolean validateManagementPlans(MboSetRemote sourcePlanItems) throws MXException, RemoteException {
		final String METHOD = "validateManagementPlans";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		boolean isValid = true;
		int sourcePlanItemsCount = sourcePlanItems.count();
		for (int i = 0; i < sourcePlanItemsCount; i++) {
			MboRemote sourcePlanItem = sourcePlanItems.getMbo(i);
			String sourcePlanItemObjectId = sourcePlanItem.getString(SUMBO.A_PMZHBUPKGITEM.OBJECTID.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source plan item id=" + sourcePlanItem.getUniqueIDValue());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source plan item object id=" + sourcePlanItemObjectId);
			
			ManagementPlanMboRemote sourcePlan = (ManagementPlanMboRemote) sourcePlanItem.getMboSet(SUMBO.R_PMZHBUPKGITEM.MANAGEMENT_PLAN.toString()).getMbo(0);
			long sourcePlanId = sourcePlan.getUniqueIDValue();
			String sourcePlanNum = sourcePlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source management plan id=" + sourcePlanId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source management plan num=" + sourcePlanNum);

			isValid = validateManagementPlan(sourcePlan);
			
			if (!isValid) {
				break;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "isValid=" + isValid);
		return isValid;
	}


	/**
	 * Validates the management plans listed as items of the update package, using the node mapping
	 * left in replacementMap by validateServiceTopology.
	 */
	private boolean validateServicePlans() throws MXException, RemoteException {
		final String METHOD = "validateServicePlans";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboSetRemote updatePackageManagementPlanItems = updatePackage.getMboSet(SUMBO.R_PMZHBUPKG.MANAGEMENT_PLAN_ITEMS.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "update package management plan items count="	+ updatePackageManagementPlanItems.count());

		boolean isValid = validateManagementPlans(updatePackageManagementPlanItems);
			
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "isValid=" + isValid);
		return isValid;
	}
		

	/**
	 * validate service update package 
	 * This method will validate the update package deployment item against the service.
	 * @throws MXException
	 * @throws RemoteException
	 * @return true if service validates , otherwise false.
	 */
	public boolean validateService() throws MXException,RemoteException
	{
		final String METHOD= "validateService()";
		LogHelper.debugEntry(LOGGER,CLASS, METHOD, "");
		// A null work order makes initialize fall back to the deployment's related landscape work
		// order for log entries.
		boolean isValid = validateService(null);
		LogHelper.debugExit(LOGGER,CLASS, METHOD, "isValid=" + isValid);
		return isValid;
	}

	/**
	 * validate service update package 
	 * This method will validate the update package deployment item against the service.
	 * @param lswo
	 * @throws MXException
	 * @throws RemoteException
	 * @return true if service validates , otherwise false.
	 */
	public boolean validateService(LandscapeWorkorderMboRemote lswo) throws MXException,RemoteException
	{
		final String METHOD= "validateService(LandscapeWorkorderMboRemote)";
		LogHelper.debugEntry(LOGGER,CLASS, METHOD, "");

		// With isUpdate false the state is always rebuilt, so each validation starts with an empty
		// replacementMap and reads the current selection and service.
		initialize(lswo, false);
		
		// validate service topology
		boolean isValid = validateServiceTopology();

		// validate service management plans against the nodes mapped by the topology check
		isValid = isValid && validateServicePlans();

		// The instantiation record is created only when both checks pass. A later updateService on
		// a fresh object rebuilds its mapping from this record.
		if (isValid) {
			createInstantiationRecord();
		}
		LogHelper.debugExit(LOGGER,CLASS, METHOD, "isValid=" + isValid);
		return isValid;
	}
	
	/**
	 * Copies one attribute value from a package node spec to a service node spec. Template values
	 * are refreshed on every call; on non-template nodes only specs new since the classification
	 * change are filled, so existing values there are left unchanged.
	 */
	private void updateTopologyNodeClassificationSpecValue(TopologyNodeSpecMboRemote sourceNodeSpec,
		MboRemote targetNodeSpec, boolean isTargetNodeSpecNew) throws MXException, RemoteException {

		final String METHOD = "updateTopologyNodeClassificationSpecValue";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboRemote targetNode = targetNodeSpec.getMboSet(WASMBO.R_PMZHBWTNSPEC.TOPOLOGY_NODE.toString()).getMbo(0);
		
		// If targetNode is a template/variablegroup template node
		// update the template value and the actual value of the spec,
		// otherwise just update the spec if it is new
		if (targetNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString()) || isTargetNodeSpecNew) {
			// SpecAttribute wraps both specs so their typed value can be read. A missing or null
			// source value leaves the target unchanged.
			SpecAttribute sourceNodeSpecAttr = new SpecAttribute((SpecificationMboRemote)sourceNodeSpec);
			SpecAttribute targetNodeSpecAttr = new SpecAttribute((SpecificationMboRemote)targetNodeSpec); 
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "copying source topology node spec attribute=" + sourceNodeSpecAttr.getAssetAttrId());
			
			SpecAttribute.Value sourceNodeSpecAttrValue = sourceNodeSpecAttr.getValue();
			SpecAttribute.Value targetNodeSpecAttrValue = targetNodeSpecAttr.getValue();
			String targetNodeSpecAttrId = targetNodeSpecAttr.getAssetAttrId();
			
			if (sourceNodeSpecAttrValue != null && ! sourceNodeSpecAttrValue.isNull()) {
				SpecAttribute.Type attrType = sourceNodeSpecAttr.getValue().getType();
				if (attrType == SpecAttribute.Type.ALN) {
					String sourceValue = sourceNodeSpecAttrValue.getAlnValue();
					String targetValue = targetNodeSpecAttrValue.getAlnValue();
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "update aln value="  + targetValue + " of target topology node spec asset attribute=" + 
							targetNodeSpecAttrId + " with value=" + sourceValue);
					// ALN values are written to both the template column and the actual column so
					// the two stay equal on the target spec.
					targetNodeSpec.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE_TEMPLATE.toString(), sourceValue);
					targetNodeSpec.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), sourceValue);
				} else if (attrType == SpecAttribute.Type.NUMERIC) {
					Double sourceValue = sourceNodeSpecAttrValue.getNumValue();
					Double targetValue = targetNodeSpecAttrValue.getNumValue();
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "update num value="  + targetValue + " of target topology node spec asset attribute=" + 
							targetNodeSpecAttrId + " with value=" + sourceValue);
					// Numeric values are written as double into both the template and the actual
					// column.
					targetNodeSpec.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE_TEMPLATE.toString(), sourceValue.doubleValue());
					targetNodeSpec.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), sourceValue.doubleValue());
				} else if (attrType == SpecAttribute.Type.MAXTABLE) {
					String sourceValue = sourceNodeSpecAttrValue.getTableValue();
					String targetValue = targetNodeSpecAttrValue.getTableValue();
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "update table value="  + targetValue + " of target topology node spec asset attribute=" + 
							targetNodeSpecAttrId + " with value=" + sourceValue);
					// Table values are written only to TABLEVALUE; no template column is set for
					// this type.
					targetNodeSpec.setValue(WASMBO.A_PMZHBWTNSPEC.TABLEVALUE.toString(), sourceValue);
				}
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Finds the target spec with the same ASSETATTRID and updates it. A spec is treated as new
	 * when its attribute is missing from oldTargetSpecAttrs. When no target spec carries the
	 * attribute, the source spec is duplicated into the target set.
	 */
	private void updateTopologyNodeClassificationSpec(TopologyNodeSpecMboRemote sourceNodeSpec,
		MboSetRemote targetNodeSpecs, Vector<String> oldTargetSpecAttrs) throws MXException, RemoteException {
		final String METHOD = "updateTopologyNodeClassificationSpec";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String sourceNodeSpecAttr = sourceNodeSpec.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "source topology node spec attribute=" + sourceNodeSpecAttr);
		
		boolean isUpdated = false;

		//update the value of the target spec with the source spec attribute;
		//if no target spec has this attribute, duplicate the source spec into the target specs
		int targetNodeSpecsCount = targetNodeSpecs.count();
		for(int i = 0; i < targetNodeSpecsCount; i++) {
			
			MboRemote targetNodeSpec = targetNodeSpecs.getMbo(i);
			String targetNodeSpecAttr = targetNodeSpec.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString());

			if (sourceNodeSpecAttr.equals(targetNodeSpecAttr)) {
				updateTopologyNodeClassificationSpecValue(sourceNodeSpec, targetNodeSpec, ! oldTargetSpecAttrs.contains(targetNodeSpecAttr));
				isUpdated = true;
				// The loop stops at the first match because an attribute name occurs only once
				// within a specification.
				break; //no 2 Attrs with the same name in a specification
			}
		}
	
		if (!isUpdated) {
			MboRemote newTargetNodeSpec = sourceNodeSpec.duplicate(targetNodeSpecs);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "new (duplicated) target node spec id=" + newTargetNodeSpec.getUniqueIDValue());
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Applies every spec of the package node to the service node's spec set, one attribute at a
	 * time, with the same list of pre-existing attribute names.
	 */
	private void updateTopologyNodeClassificationSpec(MboSetRemote sourceNodeSpecs, MboSetRemote targetNodeSpecs, 
		Vector<String> oldTargetSpecAttrs 	) throws MXException, RemoteException {
		
		final String METHOD = "updateTopologyNodeClassificationSpec";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "source topology node num spec values=" + sourceNodeSpecs.count());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "target topology node num spec values=" + targetNodeSpecs.count());
		
		int sourceNodeSpecsCount=sourceNodeSpecs.count();
		for (int i = 0; i < sourceNodeSpecsCount; i++) {
			TopologyNodeSpecMboRemote sourceNodeSpec = (TopologyNodeSpecMboRemote) sourceNodeSpecs.getMbo(i);
			updateTopologyNodeClassificationSpec(sourceNodeSpec, targetNodeSpecs, oldTargetSpecAttrs);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Moves a service node to the package node's classification and then aligns its spec values
	 * with the package node's specs.
	 */
	private void updateTopologyNodeClassification(TopologyNodeMboRemote sourceNode, MboRemote targetNode) throws MXException, RemoteException {

		final String METHOD = "updateTopologyNodeClassification";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String sourceNodeClasssId = sourceNode.getString(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString());
		String targetNodeClasssId = targetNode.getString(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString());

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "source topology node classstructure id=" + sourceNodeClasssId);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "target topology node classstructure id=" + targetNodeClasssId);
	
		// first store the attributes names of old existing MboSet into a Vector
		Vector<String> targetSpecAttrs = new Vector<String>();
		Vector targetSpecMbos = targetNode.getMboDataSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPEC.toString());
		for (Iterator iter = targetSpecMbos.iterator(); iter.hasNext();) {
		   MboRemote element = (MboRemote) iter.next();
		   String targetNodeSpecAttr = element.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString());
		   LogHelper.debugNote(LOGGER, CLASS, METHOD, "adding target topology node spec attribute=" + targetNodeSpecAttr + " to vector");
		   targetSpecAttrs.add(targetNodeSpecAttr);
		}
	
		// update topology node classstructureid
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "now change classstructureid=" + targetNode.getString(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString()) + 
			" of service definition topology node=" + targetNode.getUniqueIDValue() +
			" to classstructureid=" + sourceNodeClasssId + " of update package topology node=" + sourceNode.getUniqueIDValue());
		// The new classification is set before the specs are read through the PMZHBWTNSPECCLASS
		// relation, so the spec update sees the set belonging to the new classification.
		targetNode.setValue(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString(), sourceNodeClasssId);
		
		//Then update the target node spec values with the source node ones
		updateTopologyNodeClassificationSpec(sourceNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPEC.toString()), 
			targetNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString()), targetSpecAttrs);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Finds the service node whose id equals the replacement id, reclassifies it, and then
	 * reclassifies each of its group template node instances in the same way. Returns false when
	 * the id is not among the target nodes, which updateTopologyNodes treats as failure.
	 */
	private boolean updateTopologyNode(TopologyNodeMboRemote sourceNode, MboSetRemote targetNodes, long replacementNodeId) throws MXException, RemoteException {
		final String METHOD = "updateTopologyNode";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		boolean isUpdated = false;
		
		int targetNodesCount = targetNodes.count();
		for (int i = 0; i < targetNodesCount; i++) {
			MboRemote targetNode = targetNodes.getMbo(i);
			long targetNodeId = targetNode.getUniqueIDValue();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "target node id=" + targetNodeId);
			if (targetNodeId == replacementNodeId) {
				updateTopologyNodeClassification(sourceNode, targetNode);

				// also update the group template node instances of the target node
				List<TopologyNodeMboRemote> targetNodeGroupTemplateNodeInstances = TopologyInstanceHelper.getGroupTemplateNodeInstances((TopologyNodeMboRemote) targetNode, true);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "target node group template node instances count=" + targetNodeGroupTemplateNodeInstances.size());
				
				Iterator<TopologyNodeMboRemote> iter = targetNodeGroupTemplateNodeInstances.iterator();
				while (iter.hasNext()) {
					MboRemote targetNodeGroupTemplateNodeInstance = iter.next();
					
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "target node group template node instance id=" + targetNodeGroupTemplateNodeInstance.getUniqueIDValue());

					updateTopologyNodeClassification(sourceNode, targetNodeGroupTemplateNodeInstance);
				}			
				
				isUpdated = true;
				break;
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "isUpdated=" + isUpdated);
		return isUpdated;
	}

	/**
	 * A replacement id of -1 means the package node is added as a copy. Any other id means the
	 * existing service node with that id is updated.
	 */
	private boolean addOrUpdateTopologyNode(TopologyNodeMboRemote sourceNode, MboSetRemote targetNodes, long replacementNodeId
			) throws MXException, RemoteException 
	{
			
		final String METHOD = "addOrUpdateTopologyNode";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		boolean isUpdated = false;
		if(replacementNodeId == -1) {
			TopologyNodeMboRemote newTargetNode = (TopologyNodeMboRemote) sourceNode.duplicate(targetNodes);
			// The UUID is set explicitly from the source so the new node keeps the package node's
			// UUID and later UUID matching recognises it.
			if (!sourceNode.isNull(WASMBO.A_PMZHBWTN.UUID.toString())) {
				newTargetNode.setValue(WASMBO.A_PMZHBWTN.UUID.toString(), sourceNode.getString(WASMBO.A_PMZHBWTN.UUID.toString()));
			}

			// For service instances a new node becomes a non-template node, unless it is a
			// variable group template or lies beneath one. Those stay templates so
			// createIntermediateGroupTemplates can make instance copies of them.
			if (!isServiceDefinition && 
			!isRootOrPartOfVariableGroup(sourceNode)) {
				newTargetNode.setValue(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString(), false);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "set is template of new target node=false");
			}
			
			// Template resource allocation records are copied and applied only when the new node
			// needs resource allocation and is still a template.
			if (newTargetNode.getBoolean(WASMBO.A_PMZHBWTN.NEEDS_RESOURCE_ALLOCATION.toString()) && 
				newTargetNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())) {
				// copy the template resource allocation records to the new node
				MboSetRemote sourceRarSet = sourceNode.getMboSet(WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString());
				MboSetRemote targetRarSet = newTargetNode.getMboSet(WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString());
				for (int i = 0; i < sourceRarSet.count(); i++) {
					RARMboRemote sourceRar = (RARMboRemote) sourceRarSet.getMbo(i);
					RARMboRemote newRar = (RARMboRemote) sourceRar.duplicateDefinition(targetRarSet);
					newTargetNode.applyResourceAllocationRecord(newRar);
				}
			}

			long newTargetNodeId = newTargetNode.getUniqueIDValue();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "new(duplicated) target node id=" + newTargetNodeId);

			// Replaces the -1 entry with the new node's id, so children, plans and the
			// instantiation record resolve to the copy.
			replacementMap.put(sourceNode.getUniqueIDValue(), newTargetNodeId);
			
			// A single-entry map holds the source/target pair. Later steps read it back through
			// the first key and the first value.
			Map<TopologyNodeMboRemote, TopologyNodeMboRemote> templateNodeInfo
				= new TreeMap<TopologyNodeMboRemote, TopologyNodeMboRemote>()
				{
					{
						put(sourceNode, newTargetNode);	
					}
				};
			addedTemplateNodes.put(sourceNode.getUniqueIDValue(), templateNodeInfo);
			isUpdated = true;
		}
		else {
			isUpdated = updateTopologyNode(sourceNode, targetNodes, replacementNodeId);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "isUpdated=" + isUpdated);
		
		return isUpdated;
	}
	
	/**
	 * Processes only the selected node items (TOPOLOGY_NODE_ITEMS) of the package. Each item's
	 * node must already have a replacementMap entry from validation or from the instantiation
	 * record. When a node cannot be updated, the error is logged and a PmZhbApplicationException
	 * ends the loop. Changes already made in this loop are not undone here.
	 */
	private void updateTopologyNodes(MboSetRemote sourceNodeItems, MboSetRemote targetNodes) throws MXException, RemoteException {
		final String METHOD = "updateTopologyNodes";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		int sourceNodeItemsCount = sourceNodeItems.count();
		for (int i = 0; i < sourceNodeItemsCount; i++) {
			MboRemote sourceNodeItem = sourceNodeItems.getMbo(i);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source node item id=" + sourceNodeItem.getUniqueIDValue());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source node item object id=" + sourceNodeItem.getString(SUMBO.A_PMZHBUPKGITEM.OBJECTID.toString()));

			MboRemote sourceNode = sourceNodeItem.getMboSet(SUMBO.R_PMZHBUPKGITEM.TOPOLOGY_NODE.toString()).getMbo(0);
			long sourceNodeId = sourceNode.getUniqueIDValue();
			String sourceNodeClasssId = sourceNode.getString(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString());
			long replacementNodeId = replacementMap.get(sourceNodeId);
						
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source topology node id=" + sourceNodeId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source topology node classstructure id=" + sourceNodeClasssId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "replacement topology node id=" + replacementNodeId);
			
			boolean isUpdated = addOrUpdateTopologyNode((TopologyNodeMboRemote) sourceNode, targetNodes, replacementNodeId); 

			Object[] params = null;
			if (isUpdated) {
				if (isServiceDefinition) {
					params = new Object[] { 
						sourceNode.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
						sourceNodeClasssId,
						sourceNodeId,
						service.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString()),
						service.getString(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString()),
						serviceId	
					};
				}
				else {
					params = new Object[] { 
						sourceNode.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
						sourceNodeClasssId,
						sourceNodeId,
						service.getString(SCMBO.A_PMZHBSSVCI.NAME.toString()),
						serviceId						
					};
				}
				
				// A replacement id of -1 selects the "added" messages CTJZH2107I/CTJZH2111I; any
				// other id selects the "updated" messages CTJZH2106I/CTJZH2110I.
				if (replacementNodeId == -1) {
					LogHelper.debugNote(LOGGER, CLASS, "source topology node with id=" + sourceNodeId + " was added in service definition/service instance with id=" + serviceId,null);
					
					String msgKey = isServiceDefinition ? "CTJZH2107I" : "CTJZH2111I";
					addLogEntry("ctjzh", msgKey, params , landscapeWorkorderLogType, landscapeWorkorderNum, landscapeWorkorderSiteid);
				}
				else {
					LogHelper.debugNote(LOGGER, CLASS, "source topology node with id=" + sourceNodeId + " was updated in service definition/service instance with id=" + serviceId, null);
					String msgKey = isServiceDefinition ? "CTJZH2106I" : "CTJZH2110I";
					addLogEntry("ctjzh", msgKey, params , landscapeWorkorderLogType, landscapeWorkorderNum, landscapeWorkorderSiteid);
				}
			}
			else {
				if (isServiceDefinition) {
					params = new Object[] {
						sourceNode.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
						sourceNodeId,
						updatePackage.getString(SUMBO.A_PMZHBUPKG.PACKAGENUM.toString()), 
						updatePackage.getUniqueIDValue(),
						service.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString()),
						service.getString(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString()),
						serviceId	
					};
				}
				else {							
					params = new Object[] { 
						sourceNode.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
						sourceNodeId,
						updatePackage.getString(SUMBO.A_PMZHBUPKG.PACKAGENUM.toString()), 
						updatePackage.getUniqueIDValue(),
						service.getString(SCMBO.A_PMZHBSSVCI.NAME.toString()),
						serviceId						
					};
				}
				LogHelper.errorNote(LOGGER, CLASS, "Update Package Topology node with id=" + sourceNodeId + " in service update package=" +
						updatePackage.getUniqueIDValue() + " cannot be found in service definition/service instance with id=" + serviceId, null);
				String msgKey = isServiceDefinition ? "CTJZH2102E" : "CTJZH2103E";
				addLogEntry("ctjzh", msgKey, params , landscapeWorkorderLogType, landscapeWorkorderNum, landscapeWorkorderSiteid);
				throw new PmZhbApplicationException("ctjzh", msgKey, params);
			}
			
			
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * An added node is first a copy of the package node, so its PARENT_NODE_ID still points into
	 * the package topology. It is reset to that parent's replacement. Example: package parent 10
	 * with map entry 10 to 55 gives the new node parent 55. Because updateTopologyNodes has
	 * finished, a parent added in the same run already maps to its new id and not to -1.
	 */
	private void adaptParentsOfNewTopologyNodes(MboSetRemote sourceNodeItems, MboSetRemote targetNodes) throws MXException, RemoteException {
		final String METHOD = "adaptParentsOfNewTopologyNodes";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// iterate over all newly added template nodes and set the parent id
		// of the target node to the replacement of the source parent node
		Iterator iter = addedTemplateNodes.keySet().iterator();
		while (iter.hasNext()) {
			long sourceTemplateNodeId = (Long) iter.next();
			Map<TopologyNodeMboRemote, TopologyNodeMboRemote> templateNodeInfo = addedTemplateNodes.get(sourceTemplateNodeId);
			
			TopologyNodeMboRemote sourceTemplateNode = templateNodeInfo.keySet().iterator().next();
			TopologyNodeMboRemote targetTemplateNode = templateNodeInfo.values().iterator().next();
			
			long sourceTemplateParentNodeId = sourceTemplateNode.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString());
			long targetTemplateParentNodeId = replacementMap.get(sourceTemplateParentNodeId);
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "adapt parent node id=" + targetTemplateNode.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString()) +
					" of target node=" + targetTemplateNode.getUniqueIDValue() + 
					" to node id=" + targetTemplateParentNodeId);
			// NOVALIDATION_AND_NOACTION writes the id without field validation or actions.
			targetTemplateNode.setValue(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString(), targetTemplateParentNodeId, MboConstants.NOVALIDATION_AND_NOACTION);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * For each node returned by getGroupTemplateNodeInstances for the target parent, copies the
	 * package node into the target template node's GROUP_NODE_INSTANCES set. Each copy is placed
	 * under that parent instance and linked to the target template node through
	 * GROUP_TEMPLATE_NODE_ID. When a parent instance is itself a template, the method recurses
	 * with the new copy as template and that instance as parent, so nested groups get copies at
	 * every level.
	 */
	private void createIntermediateGroupTemplatesForNode(TopologyNodeMboRemote sourceTemplateNode,
		TopologyNodeMboRemote targetTemplateNode, TopologyNodeMboRemote targetParentNode)
		throws MXException, RemoteException {

		final String METHOD = "createIntermediateGroupTemplatesForNode";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "source template node id=" + sourceTemplateNode.getUniqueIDValue());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "target template node id=" + targetTemplateNode.getUniqueIDValue());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "target parent node id=" + targetParentNode.getUniqueIDValue());
						
		// check if the target parent is group template node or a group template instance node
		// (this can be true for services in deployment mode where variable group instances exists)
		// if yes, then create the instances in this parent and all other instances with recursive call
	
		MboSetRemote targetGroupTemplateNodeInstances = targetTemplateNode.getMboSet(WASMBO.R_PMZHBWTN.GROUP_NODE_INSTANCES.toString());	

		//find all instances of target parent node, in case that target parent node is actualy a group template/group instance node
		List<TopologyNodeMboRemote>  targetParentNodeInstances = TopologyInstanceHelper.getGroupTemplateNodeInstances(targetParentNode, true);	
		int targetParentNodeInstancesCount = targetParentNodeInstances.size();
		for (int i = 0; i < targetParentNodeInstancesCount; i++) {
			TopologyNodeMboRemote targetParentNodeInstance = targetParentNodeInstances.get(i);			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "target parent intermediate group template or instance node id=" + targetParentNodeInstance.getUniqueIDValue());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source template node id=" + sourceTemplateNode.getUniqueIDValue());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "target template node id=" + targetTemplateNode.getUniqueIDValue());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "target parent node id=" + targetParentNode.getUniqueIDValue());
			
			TopologyNodeMboRemote newTargetNode = (TopologyNodeMboRemote) sourceTemplateNode.duplicate(targetGroupTemplateNodeInstances);
			long newTargetNodeId = newTargetNode.getUniqueIDValue();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "new(duplicated) target node id=" + newTargetNodeId);
	
			// Copies stay templates only beneath template parents. Below a non-template parent
			// instance they become ordinary nodes.
			if (!targetParentNodeInstance.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())) {
				newTargetNode.setValue(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString(), false);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "set is template of new target node=false");
			}
	
			newTargetNode.setValue(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString(), targetParentNodeInstance.getUniqueIDValue(), MboConstants.NOVALIDATION_AND_NOACTION);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "set parent node id of new target node=" + targetParentNodeInstance.getUniqueIDValue());
	
			// set group template attribute
			newTargetNode.setValue(WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString(), targetTemplateNode.getUniqueIDValue(), MboConstants.NOVALIDATION_AND_NOACTION);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "set group template node id of new target node=" + targetTemplateNode.getUniqueIDValue());
			
			// add to replacement map
			replacementMap.put(targetTemplateNode.getUniqueIDValue(), newTargetNodeId);
			
			//recursive call
			if (targetParentNodeInstance.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "call recursive to find groupt template node instances of template node=" + targetParentNodeInstance.getUniqueIDValue() + " ...");
				createIntermediateGroupTemplatesForNode(sourceTemplateNode, newTargetNode, targetParentNodeInstance);
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Works through addedTemplateNodes so that a node is handled only after its parent, when the
	 * parent was added in this run too. After each processed node the entry is removed and the
	 * iteration starts again, because the old key set iterator cannot continue after a removal
	 * from the map. Example: B's parent A was added too. If B comes first in id order, B is
	 * skipped, A is processed and removed, then a new pass processes B.
	 */
	private void createIntermediateGroupTemplates(MboSetRemote sourceNodeItems, MboSetRemote targetNodes) throws MXException, RemoteException {

		final String METHOD = "createIntermediateGroupTemplates";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// process the added template nodes so that a node is only
		// processed after its parent, if the parent was added too
		
		while(addedTemplateNodes.size() > 0) {
			Iterator iter = addedTemplateNodes.keySet().iterator();
			TopologyNodeMboRemote foundSourceTemplateNode = null;
			
			while (iter.hasNext() && (foundSourceTemplateNode == null)) {
				long sourceTemplateNodeId = (Long) iter.next();
				Map<TopologyNodeMboRemote, TopologyNodeMboRemote> templateNodeInfo = addedTemplateNodes.get(sourceTemplateNodeId);
				
				TopologyNodeMboRemote sourceTemplateNode = templateNodeInfo.keySet().iterator().next();
				TopologyNodeMboRemote targetTemplateNode = templateNodeInfo.values().iterator().next();
				long sourceParentNodeId = sourceTemplateNode.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString());
				
				if (addedTemplateNodes.containsKey(sourceParentNodeId)) {
					// the parent is new too and has to be processed first
					continue;
				}
					
				// The parent's replacement id is looked up among the target nodes so the helper
				// gets the actual parent node object.
				long targetParentNodeId = replacementMap.get(sourceParentNodeId);
					
				int targetNodesCount = targetNodes.count();
				for (int i = 0; i < targetNodesCount; i++) {
					TopologyNodeMboRemote targetParentNode = (TopologyNodeMboRemote) targetNodes.getMbo(i);
					if (targetParentNode.getUniqueIDValue() == targetParentNodeId) {
						createIntermediateGroupTemplatesForNode(sourceTemplateNode, targetTemplateNode, targetParentNode);
						addedTemplateNodes.remove(sourceTemplateNodeId);
						foundSourceTemplateNode = sourceTemplateNode; // indicate that we have found which node we can process and start over again with iteration				
						break;
					}
				}
			}
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source template node=" + foundSourceTemplateNode.getUniqueIDValue() + " removed from map ...");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Parents are fixed for every added node. Intermediate group instance copies are only created
	 * for service instances.
	 */
	private void adaptNewTopologyNodes(MboSetRemote sourceNodeItems, MboSetRemote targetNodes) throws MXException, RemoteException {
		final String METHOD = "adaptNewTopologyNodes";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		adaptParentsOfNewTopologyNodes(sourceNodeItems, targetNodes);
		if (!isServiceDefinition) 
		{
		createIntermediateGroupTemplates(sourceNodeItems, targetNodes);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Updates or adds each selected node first and adapts the new nodes afterwards, because
	 * re-parenting needs the replacement ids of all added nodes.
	 */
	private void updateServiceTopology() throws MXException, RemoteException {
		final String METHOD = "updateServiceTopology";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboSetRemote updatePackageTopologyNodeItems = updatePackage.getMboSet(SUMBO.R_PMZHBUPKG.TOPOLOGY_NODE_ITEMS.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "update package topology nodes items count=" + updatePackageTopologyNodeItems.count());
		
		MboRemote serviceTopology =
			isServiceDefinition ?
			service.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString()).getMbo(0) :
			service.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);
			
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "service topology id=" + serviceTopology.getUniqueIDValue());
			
		MboSetRemote topologyNodes = serviceTopology.getMboSet(WASMBO.R_PMZHBWTOPO.ALL_NODES.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "service topology nodes count=" + topologyNodes.count());

		updateTopologyNodes(updatePackageTopologyNodeItems, topologyNodes);
		adaptNewTopologyNodes(updatePackageTopologyNodeItems, topologyNodes);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}		

	/**
	 * Replaces a service plan with the package plan. The first target plan with the same MPNUM is
	 * deleted, then the package plan is duplicated into the target set. When no number matches,
	 * the plan is simply added. adaptToTopologyInstance then receives replacementMap, including
	 * the ids of nodes added by the topology update.
	 */
	private void updateManagementPlan(ManagementPlanMboRemote sourcePlan, MboSetRemote targetPlans) throws MXException, RemoteException {
		final String METHOD = "updateManagementPlan";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		int targetPlansCount = targetPlans.count();
		for (int i = 0; i < targetPlansCount; i++) {
			MboRemote targetPlan = targetPlans.getMbo(i);
			long targetPlanId = targetPlan.getUniqueIDValue();
			String targetPlanNum = targetPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
			String sourcePlanNum = sourcePlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "target management plan id=" + targetPlanId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "target management plan num=" + targetPlanNum);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source management plan num=" + sourcePlanNum);
			
			if (targetPlanNum.equals(sourcePlanNum)) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "now update target management plan=" +
						targetPlanNum + " with id=" + targetPlanId +
						" with source management plan=" + sourcePlanNum + " with id=" +	sourcePlan.getUniqueIDValue());
				targetPlan.delete();
				break;
			}
		}

		ManagementPlanMboRemote newTargetPlan = (ManagementPlanMboRemote) sourcePlan.duplicate(targetPlans);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "new(duplicated) target plan id=" + newTargetPlan.getUniqueIDValue());

		newTargetPlan.adaptToTopologyInstance(replacementMap);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
		

	/**
	 * Applies each management plan item of the package and logs CTJZH2108I for definitions or
	 * CTJZH2109I for instances after each plan.
	 */
	private void updateManagementPlans(MboSetRemote sourcePlanItems, MboSetRemote targetPlans) throws MXException, RemoteException {
		final String METHOD = "updateManagementPlans";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		int sourcePlanItemsCount = sourcePlanItems.count();
		for (int i = 0; i < sourcePlanItemsCount; i++) {
			MboRemote sourcePlanItem = sourcePlanItems.getMbo(i);
			String sourcePlanItemObjectId = sourcePlanItem.getString(SUMBO.A_PMZHBUPKGITEM.OBJECTID.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source plan item id=" + sourcePlanItem.getUniqueIDValue());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source plan item object id=" + sourcePlanItemObjectId);
			
			ManagementPlanMboRemote sourcePlan = (ManagementPlanMboRemote) sourcePlanItem.getMboSet(SUMBO.R_PMZHBUPKGITEM.MANAGEMENT_PLAN.toString()).getMbo(0);
			long sourcePlanId = sourcePlan.getUniqueIDValue();
			String sourcePlanNum = sourcePlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source management plan id=" + sourcePlanId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "source management plan num=" + sourcePlanNum);
			
			updateManagementPlan(sourcePlan, targetPlans);
			
			if (isServiceDefinition) {
				Object[] params = new Object[] { 
					sourcePlanNum,
					service.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString()),
					service.getString(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString()),
					serviceId
				};
				addLogEntry("ctjzh", "CTJZH2108I", params, landscapeWorkorderLogType, landscapeWorkorderNum, landscapeWorkorderSiteid);
			}
			else {
				Object[] params = new Object[] { 
					sourcePlanNum,
					service.getString(SCMBO.A_PMZHBSSVCI.NAME.toString()),
					serviceId
				};
				addLogEntry("ctjzh", "CTJZH2109I", params, landscapeWorkorderLogType, landscapeWorkorderNum, landscapeWorkorderSiteid);
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Plans of the service come from the definition or instance relation, matching
	 * isServiceDefinition.
	 */
	private void updateServicePlans() throws MXException, RemoteException {
		final String METHOD = "updateServicePlans";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboSetRemote updatePackageManagementPlanItems = updatePackage.getMboSet(SUMBO.R_PMZHBUPKG.MANAGEMENT_PLAN_ITEMS.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "update package management plan items count=" + updatePackageManagementPlanItems.count());
		
		MboSetRemote servicePlans = isServiceDefinition ? 
			service.getMboSet(SCMBO.R_PMZHBSSVCD.MANAGEMENTPLANS.toString()) :
			service.getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString());
			
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "service plan count=" + servicePlans.count());
		
		updateManagementPlans(updatePackageManagementPlanItems, servicePlans);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Update service update package
	 * This method applies the service update package to the service.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void updateService() throws MXException,RemoteException
	{
		final String METHOD= "updateService()";
		LogHelper.debugEntry(LOGGER,CLASS, METHOD, "");
		
		// A null work order makes initialize use the deployment's related landscape work order, if
		// any, for log entries.
		updateService(null);

		LogHelper.debugExit(LOGGER,CLASS, METHOD, "");
	}

	/**
	 * Update service update package
	 * This method applies the service update package to the service.
	 * @param lswo
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void updateService(LandscapeWorkorderMboRemote lswo) throws MXException,RemoteException
	{
		final String METHOD= "updateService";
		LogHelper.debugEntry(LOGGER,CLASS, "updateService", "");
		
		// With isUpdate true, the state left by an earlier validateService on this object is
		// reused. Otherwise it is rebuilt and replacementMap is read from the instantiation
		// record.
		initialize(lswo, true);
		
		// Topology first, so new node ids are in replacementMap before plans are adapted. The
		// record is extended last, once all new ids are known.
		updateServiceTopology();
	
		updateServicePlans();
		
		updateInstantiationRecord();
		
		LogHelper.debugExit(LOGGER,CLASS, "updateService", "");
	}
	
	/**
	 * Key attributes are not copied, except SITEID and ORGID. A key attribute with any other name
	 * returns true and is skipped, while every non-key attribute is copied.
	 */
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		// ORGID and SITEID are key fields but need to be copied
		return !mvi.getAttributeName().equalsIgnoreCase("SITEID") && 
		!mvi.getAttributeName().equalsIgnoreCase("ORGID") && mvi.isKey();
	}	
	
	/**
	 * Delegates to LogEntryHelper with this deployment as the owning record, passing the message
	 * group, key and parameters unchanged.
	 */
	public void addLogEntry(String msgGroup, String msgKey, Object[] params, String logType, String woNum, String siteId) throws MXException, RemoteException
	{
		final String METHOD = "addLogEntry";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LogEntryHelper.addLogEntry(this, msgGroup, msgKey, params, logType, woNum, siteId);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Status history rows live in the UPDATE_PACKAGE_DEPLOYMENT_STATUS relation, the same set
	 * delete removes.
	 */
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException
	{
		return getMboSet(SUMBO.R_PMZHBUPKGDPL.UPDATE_PACKAGE_DEPLOYMENT_STATUS.toString());
	}
	
	/**
	 * A new handler bound to this record is returned on each call.
	 */
	protected StatusHandler getStatusHandler()
	{
		return new UpdatePackageDeploymentStatusHandler(this);
	}
	
	/**
	 * Same status list name that add uses to translate CREATED.
	 */
	public String getStatusListName()
	{
		return "PMZHBUPKGDPLSTATUS";
	}
	

	/**
	 * Fills all shared state in a fixed order. The service info comes first because the selected
	 * node list and the replacement map read from updatePackage. For an update, a non-null
	 * replacementMap shows that validation already prepared the state on this object, so nothing
	 * is rebuilt.
	 */
	private void initialize(LandscapeWorkorderMboRemote lswo, boolean isUpdate) throws MXException, RemoteException {
		final String METHOD = "initializeClassInstanceVars";
		LogHelper.debugEntry(LOGGER, CLASS, "initializeClassInstanceVars", "");

		// do not initialize again if we are updating and the
		// required structures are already initialized
		if ((isUpdate && (replacementMap != null))) {
			return;
		}
		
		// set update package and service info
		setServiceInfo();

		// set related work order
		setRelatedWorkOrder(lswo);
		
		// create selected update package items vector
		createUpdatePackageSelectedNodesVector();

		// create the item replacement map (content differs between
		// validation and update)
		createReplacementMap(isUpdate);
		
		LogHelper.debugExit(LOGGER, CLASS, "initializeClassInstanceVars", "");
	}
	
	private void setServiceInfo() throws MXException, RemoteException {
		final String METHOD = "setServiceInfo";
		LogHelper.debugEntry(LOGGER, CLASS, "setServiceInfo", "");
		
		// fetch update package
		updatePackage = (UpdatePackageMboRemote)getMboSet(SUMBO.R_PMZHBUPKGDPL.UPDATE_PACKAGE.toString()).getMbo(0); 
		LogHelper.debugNote(LOGGER, CLASS, "setServiceInfo", "update package id=" + updatePackage.getUniqueIDValue());
	
		String targetobjectname = getString(SUMBO.A_PMZHBUPKGDPL.TARGET_OBJECTNAME.toString());
		LogHelper.debugNote(LOGGER, CLASS, "setServiceInfo", "service update package deployment target object name=" + targetobjectname);

		// TARGET_OBJECTNAME must equal one of the two object names. For any other value, service
		// stays null and serviceId stays 0.
		if (SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString().equals(targetobjectname)) {
			service = getMboSet(SUMBO.R_PMZHBUPKGDPL.TARGET_SD.toString()).getMbo(0);
			serviceId = service.getUniqueIDValue();
			isServiceDefinition = true;
			LogHelper.debugNote(LOGGER, CLASS, "setServiceInfo", "service definition id=" + serviceId);
		} else if	(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString().equals(targetobjectname)) {
			service = getMboSet(SUMBO.R_PMZHBUPKGDPL.TARGET_SI.toString()).getMbo(0);
			serviceId = service.getUniqueIDValue();
			LogHelper.debugNote(LOGGER, CLASS, "setServiceInfo", "service instance id=" + serviceId);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, "setServiceInfo", "");
	}

	
	private void setRelatedWorkOrder(LandscapeWorkorderMboRemote lswo) throws MXException, RemoteException {
		final String METHOD = "setRelatedWorkOrder";
		LogHelper.debugEntry(LOGGER, CLASS, "setRelatedWorkOrder", "");
		
		MboSetRemote landscapeWorkorders = getMboSet(SUMBO.R_PMZHBUPKGDPL.LANDSCAPE_WORKORDER.toString());
		LogHelper.debugNote(LOGGER, CLASS, "setRelatedWorkOrder", "related workorders count="+ landscapeWorkorders.count());
		
		// An explicitly passed work order wins over a related one. The first related one is used
		// only when none is passed.
		if (landscapeWorkorders.count() > 0 || lswo != null) {	
			landscapeWorkorder = (lswo == null) ? landscapeWorkorders.getMbo(0) : lswo;
			landscapeWorkorderNum = landscapeWorkorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
			landscapeWorkorderSiteid = landscapeWorkorder.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
			landscapeWorkorderLogType = "LSWO";
			LogHelper.debugNote(LOGGER, CLASS, "setRelatedWorkOrder", "related landscape workorder wonum=" + landscapeWorkorderNum);
			LogHelper.debugNote(LOGGER, CLASS, "setRelatedWorkOrder", "related landscape workorders siteid=" + landscapeWorkorderSiteid);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, "setRelatedWorkOrder", "");
	}

	private void createUpdatePackageSelectedNodesVector() throws MXException, RemoteException {
		final String METHOD = "createUpdatePackageSelectedNodesVector";
		LogHelper.debugEntry(LOGGER, CLASS, "createUpdatePackageSelectedNodesVector", "");
		
		//create a list of selected topology nodes
		updatePackageSelectedNodes = updatePackage.createNodeItemsVector();		
		LogHelper.debugNote(LOGGER, CLASS, "createUpdatePackageSelectedNodesVector", "update package selected topology nodes=" + updatePackageSelectedNodes.size());
		
		LogHelper.debugExit(LOGGER, CLASS, "createUpdatePackageSelectedNodesVector", "");
	}
	
	/**
	 * Creates fresh maps. For validation the replacement map stays empty and is filled by the
	 * topology check. For an update it is loaded from the instantiation record, where added nodes
	 * still carry -1 as the instance node id.
	 */
	private void createReplacementMap(boolean isUpdate) throws MXException, RemoteException {
		final String METHOD = "createReplacementMap";
		LogHelper.debugEntry(LOGGER, CLASS, "createReplacementMap", "");
		
		// create lookup table from update package nodes to target
		// template/instance nodes, used when updating the topology
		// and the management plan tasks
		
		replacementMap = new TreeMap<Long, Long>(); // map with key= sourcenodeId, value = replaceNodeId
		addedTemplateNodes = new TreeMap<Long, Map<TopologyNodeMboRemote, TopologyNodeMboRemote>>(); // the key is source template node id, the value is a map of source/target node
	
		if (isUpdate) {
			//Build 'replacementMap' from topology instantiation record. Added nodes have -1 as target node id.
	
			addedTemplateNodes = new TreeMap<Long, Map<TopologyNodeMboRemote, TopologyNodeMboRemote>>();
			
			MboRemote instantiationRecord = getMboSet(SUMBO.R_PMZHBUPKGDPL.TOPOLOGY_INSTANTIATION_RECORD.toString()).getMbo(0);
			MboSetRemote instantiationRecordItems = instantiationRecord.getMboSet(WASMBO.R_PMZHBWTIR.ITEMS.toString());
	
			int itemCount = instantiationRecordItems.count();
			LogHelper.debugNote(LOGGER, CLASS, "createReplacementMap", "instantiation record item count=" + itemCount);
			for (int i = 0; i < itemCount; i++) {
				MboRemote item = instantiationRecordItems.getMbo(i);
	
				long templateNodeId = item.getLong(WASMBO.A_PMZHBWTIRI.TEMPLATE_NODE_ID.toString());
				long instanceNodeId = item.getLong(WASMBO.A_PMZHBWTIRI.INSTANCE_NODE_ID.toString());
		
				boolean isTemplateNodeSelected = updatePackageSelectedNodes.contains(templateNodeId);
				LogHelper.debugNote(LOGGER, CLASS, "createReplacementMap", "creating replacement map, source node id=" + templateNodeId);
				LogHelper.debugNote(LOGGER, CLASS, "createReplacementMap", "creating replacement map, target node id=" + instanceNodeId);
				LogHelper.debugNote(LOGGER, CLASS, "createReplacementMap", "creating replacement map, is source node selected=" + isTemplateNodeSelected);
						 
				// Each record item becomes one entry. A later item with the same template node id
				// overwrites an earlier one.
				replacementMap.put(templateNodeId, instanceNodeId);
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, "createReplacementMap", "");
	}
	
	/**
	 * Adds a new instantiation record, stores its id on this deployment, and writes one item per
	 * replacementMap entry. The entries are in ascending source id order because the map is a
	 * TreeMap, and -1 values are stored as they are.
	 */
	private void createInstantiationRecord() throws MXException, RemoteException {
		final String METHOD = "createInstantiationRecord";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		TopologyInstantiationRecordMboSetRemote tirSet = (TopologyInstantiationRecordMboSetRemote) getMboSet(SUMBO.R_PMZHBUPKGDPL.TOPOLOGY_INSTANTIATION_RECORD.toString());
		TopologyInstantiationRecordMboRemote updateRecord =  (TopologyInstantiationRecordMboRemote) tirSet.add();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "update record id=" + updateRecord.getUniqueIDValue());
	
		setValue(SUMBO.A_PMZHBUPKG.TOPO_INSTANTIATION_RECORD_ID.toString(), updateRecord.getUniqueIDValue());
		// The id just set changes the relation's WHERE clause, so the cached relation set is
		// refreshed to find the new record.
		updateCachedRelation(SUMBO.R_PMZHBUPKGDPL.TOPOLOGY_INSTANTIATION_RECORD.toString());
		MboSetRemote tiriSet = updateRecord.getMboSet(WASMBO.R_PMZHBWTIR.ITEMS.toString());
	
		// build up instantiation record based on initialized replacement map
		Iterator<Long> iter = replacementMap.keySet().iterator();
		while (iter.hasNext()) {
			long sourceNodeId = iter.next();
			Long targetNodeId = replacementMap.get(sourceNodeId);
			boolean isSourceNodeSelected = updatePackageSelectedNodes.contains(sourceNodeId);

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "building instantiation record, source node id=" + sourceNodeId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "building instantiation record, target node id=" + targetNodeId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "building instantiation record, is source node selected=" + isSourceNodeSelected);
			
			MboRemote tiri = tiriSet.add();
			tiri.setValue(WASMBO.A_PMZHBWTIRI.TEMPLATE_NODE_ID.toString(), sourceNodeId);
			tiri.setValue(WASMBO.A_PMZHBWTIRI.INSTANCE_NODE_ID.toString(), targetNodeId.longValue());
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Adds record items for nodes created during the update. The item count is taken before any
	 * item is added, so the new items are not scanned again.
	 */
	private void updateInstantiationRecord() throws MXException, RemoteException {
		final String METHOD = "updateInstantiationRecord";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		TopologyInstantiationRecordMboRemote updateRecord = (TopologyInstantiationRecordMboRemote) getMboSet(SUMBO.R_PMZHBUPKGDPL.TOPOLOGY_INSTANTIATION_RECORD.toString()).getMbo(0);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "update record id=" + updateRecord.getUniqueIDValue());

		MboSetRemote tiriSet = updateRecord.getMboSet(WASMBO.R_PMZHBWTIR.ITEMS.toString());
		
		int tiriSetCount = tiriSet.getSize();
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "instantiation record item count=" + tiriSetCount);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "replacement map count=" + replacementMap.size());

		Map<Long, Long> newNodesReplacementMap = new TreeMap<Long, Long>(); // new key (nodeId of added node) is mapped with the old key (template node id)
		for (int i = 0; i < tiriSetCount; i++) {
			MboRemote tiri = tiriSet.getMbo(i);
			long sourceNodeId = tiri.getLong(WASMBO.A_PMZHBWTIRI.TEMPLATE_NODE_ID.toString());
			long targetNodeId = tiri.getLong(WASMBO.A_PMZHBWTIRI.INSTANCE_NODE_ID.toString());
			
			// check if we find an added  node entry for the source node id (with NEW target node id)
			// if the new target node id is again in the source node position, then we need to go deeper/iterate
			// until we reach the last actual added node id  
			if (targetNodeId == -1) {
				long newTargetNodeId = replacementMap.get(sourceNodeId);
				newNodesReplacementMap.put(newTargetNodeId, sourceNodeId);
				
				while (replacementMap.containsKey(newTargetNodeId)) {
					newTargetNodeId = replacementMap.get(newTargetNodeId);
					newNodesReplacementMap.put(newTargetNodeId, sourceNodeId);
				}
			}
		}

		// add the collected entries to the instantiation record in a second loop
		Iterator<Long> iter = newNodesReplacementMap.keySet().iterator();
		while(iter.hasNext()){
			long targetNodeId = iter.next();
			long sourceNodeId = newNodesReplacementMap.get(targetNodeId);
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "updating instantiation record, adding source node id=" + sourceNodeId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "updating instantiation record, adding target node id=" + targetNodeId);

			MboRemote tiri = tiriSet.add();
			tiri.setValue(WASMBO.A_PMZHBWTIRI.TEMPLATE_NODE_ID.toString(), sourceNodeId);
			tiri.setValue(WASMBO.A_PMZHBWTIRI.INSTANCE_NODE_ID.toString(), targetNodeId);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
		
	/**
	 * Walks up through the PARENT relation and returns true at the first ancestor that is a
	 * variable group template. It returns false once a node without a parent is reached. The node
	 * itself is not tested.
	 */
	private boolean isPartOfVariableGroup(MboRemote templateNode) throws RemoteException,
	MXException {

		final String METHOD = "isPartOfVariableGroup";
		LogHelper.debugEntry(LOGGER, CLASS, "isPartOfVariableGroup", null);

		boolean isPartOfVarGroup = false;

		// climb up the parent node hierarchy to the root
		// until a variable group template is found
		
		MboSetRemote templateNodeParents = templateNode.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString());
		TopologyNodeMboRemote templateNodeParent;
		boolean isVariableGroupTemplate;
	
		while (templateNodeParents.getSize() > 0 && !isPartOfVarGroup) {
			templateNodeParent = (TopologyNodeMboRemote) templateNodeParents.getMbo(0);
			isVariableGroupTemplate = isVariableGroupTemplate(templateNodeParent);
			LogHelper.debugNote(LOGGER, CLASS, "isPartOfVariableGroup", "template node parent node id="	+ templateNodeParent.getUniqueIDValue());

			isPartOfVarGroup = isVariableGroupTemplate;
			templateNodeParents = templateNodeParent.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString());
		}

		LogHelper.debugExit(LOGGER, CLASS, "isPartOfVariableGroup", "isPartOfVarGroup=" + isPartOfVarGroup);
		return isPartOfVarGroup;
	}


	/**
	 * True when the node itself is a variable group template or has one as an ancestor. The
	 * ancestor walk runs only when the node itself is not one.
	 */
	private boolean isRootOrPartOfVariableGroup(MboRemote templateNode) throws RemoteException,	MXException {

		final String METHOD = "isRootOrPartOfVariableGroup";
		LogHelper.debugEntry(LOGGER, CLASS, "isRootOrPartOfVariableGroup", null);

		boolean isVariableGroupTemplate = isVariableGroupTemplate(templateNode);
		boolean isRootOrPartOfVarGroup = isVariableGroupTemplate ? true	: isPartOfVariableGroup(templateNode);
		LogHelper.debugNote(LOGGER, CLASS, "isRootOrPartOfVariableGroup", "template node is variable group template=" + isVariableGroupTemplate);
		LogHelper.debugNote(LOGGER, CLASS, "isRootOrPartOfVariableGroup", "template node is root or part of variable group=" + isRootOrPartOfVarGroup);

		LogHelper.debugExit(LOGGER, CLASS, "isRootOrPartOfVariableGroup", "isPartOfVarGroup=" + isRootOrPartOfVarGroup);
		return isRootOrPartOfVarGroup;
	}
		
		
	/**
	 * A node is a variable group template when IS_TEMPLATE is set and its maximum cardinality is
	 * anything but 1; an unbounded maximum counts as Long.MAX_VALUE. Example: a template with
	 * MAX_CARDINALITY 3 gives true, with 1 gives false, and any non-template gives false.
	 */
	private boolean isVariableGroupTemplate(MboRemote templateNode) throws RemoteException,	MXException {
		final String METHOD = "isVariableGroupTemplate";
		LogHelper.debugEntry(LOGGER, CLASS, "isVariableGroupTemplate", null);

		boolean	isVariableGroupTemplate = templateNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString());

		if (isVariableGroupTemplate) {
			boolean templateNodeMaxCardUnbound = templateNode.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString()); 
			long templateNodeMaxCard =	(templateNodeMaxCardUnbound ? Long.MAX_VALUE : templateNode.getLong(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString()));

			isVariableGroupTemplate = (templateNodeMaxCard != 1);
			LogHelper.debugNote(LOGGER, CLASS, "isVariableGroupTemplate", "template node max card unbounded="	+ templateNodeMaxCardUnbound);
			LogHelper.debugNote(LOGGER, CLASS, "isVariableGroupTemplate", "template node max card=" + templateNodeMaxCard);
			LogHelper.debugNote(LOGGER, CLASS, "isVariableGroupTemplate", "template node is variable group template="	+ isVariableGroupTemplate);
		}

		LogHelper.debugExit(LOGGER, CLASS, "isVariableGroupTemplate", "isVariableGroupTemplate=" + isVariableGroupTemplate);
		return isVariableGroupTemplate;
	}
	/*
	 *  Updates the cached WHERE clause of the given relationship of this object
	 *  when it differs from the current one.
	 */
	private void updateCachedRelation(String relationname) throws MXException, RemoteException 
	{
		final String METHOD = "updateCachedRelation";
		LogHelper.debugEntry(LOGGER,CLASS, "updateCachedRelation", "");
		updateCachedRelation(this, relationname); // call the shared method, using 'this' as the context.
		LogHelper.debugExit(LOGGER,CLASS, "updateCachedRelation", "");
	}

	/**
	 * Rebuilds the relation's WHERE clause from its SQL expression and the context record's
	 * current values. When the result differs from the cached set's relationship, the cached set
	 * is pointed at the new clause.
	 */
	private void updateCachedRelation(MboRemote contextMbo, String relationname) throws MXException, RemoteException 
	{
		final String METHOD = "updateCachedRelation(MboRemote)";
		LogHelper.debugEntry(LOGGER,CLASS, "updateCachedRelation(MboRemote)", "");

		LogHelper.debugNote(LOGGER, CLASS,METHOD, "relation name="+ relationname);
		RelationInfo ri = contextMbo.getThisMboSet().getMboSetInfo().getRelationInfo(relationname);
		String relationship = ri.getSqlExpr();
		String objectName = ri.getDest();
		SqlFormat sf = new SqlFormat(contextMbo, relationship);
		String whereClause = sf.format();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "new where clause=(" + whereClause + ")");
	
		MboSetRemote ms = contextMbo.getMboSet(relationname, objectName);

		String cachedWhereClause = ms.getRelationship();
		LogHelper.debugNote(LOGGER, CLASS,METHOD, "cached where clause=(" + cachedWhereClause + ")");
		
		// The relationship is replaced only when the text differs, so an unchanged relation keeps
		// its current set as it is.
		if (!cachedWhereClause.equals(whereClause))
		{			
			ms.setRelationship(whereClause);
		} 
		LogHelper.debugExit(LOGGER, CLASS, "updateCachedRelation(MboRemote)", "");
	}
		
}
