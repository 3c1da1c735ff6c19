/*
 * Manages an update package record whose lifecycle status comes from the PMZHBUPKGSTATUS list. On
 * creation it links the package to an owning service definition or service instance and sets the
 * initial status. createUpdatePackageItems copies a service definition's topology through a new
 * topology instantiation record and creates one item per source node and per management plan.
 * approve builds a template-to-instance node id map from that record, copies the selected
 * management plans, repoints the selected node items, deletes the unselected items and only then
 * changes the status, so it needs the instantiation record to exist already. delete is refused
 * unless the package is approved or canceled and has no deployments, and otherwise removes the
 * related records before the package itself.
 */
package com.ibm.ism.pmzhb.su.mbo;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.util.LogEntryHelper;
import com.ibm.ism.pmzhb.su.mbo.status.UpdatePackageStatusHandler;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXException;

public class UpdatePackageMbo extends StatefulMbo implements UpdatePackageMboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * CLASS and LOGGER are passed to every LogHelper entry, exit and note call so that all trace
	 * output from this object goes to one logger.
	 */
	private static final Class CLASS = UpdatePackageMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	

	
	/** This class defines a serial version UID. */
	static final long serialVersionUID = 2616523668203330782L;

	public UpdatePackageMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.mbo.MboRemote#duplicate()
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		// Delegates to copy(), which consults skipCopyField below to decide which attributes are
		// carried over to the new record.
		return copy();
	}

	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// super.add() runs first, and the source and status fields are set afterwards. For an
		// owner that is neither a service definition nor a service instance, SOURCE_ID and
		// SOURCE_OBJECTNAME keep whatever values the superclass gave them.
		super.add();
		MboRemote owner = this.getOwner();
		if (owner instanceof ServiceDefinitionMboRemote) {
			this.setValue(SUMBO.A_PMZHBUPKG.SOURCE_ID.toString(), owner.getUniqueIDValue());
			this.setValue(SUMBO.A_PMZHBUPKG.SOURCE_OBJECTNAME.toString(), SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString());
		}
		if (owner instanceof ServiceInstanceMboRemote) {
			this.setValue(SUMBO.A_PMZHBUPKG.SOURCE_ID.toString(), owner.getUniqueIDValue());
			this.setValue(SUMBO.A_PMZHBUPKG.SOURCE_OBJECTNAME.toString(), SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString());
		}
		// The STATUS attribute holds the external value, so the internal CREATED code is
		// translated through the same value list that getStatusListName returns. STATUSDATE is
		// then stamped with the server date rather than the client clock.
		String externalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMZHBUPKGSTATUS", STATUS_CREATED, this);
		this.setValue(SUMBO.A_PMZHBUPKG.STATUS.toString(), externalStatus);
		this.setValue(SUMBO.A_PMZHBUPKG.STATUSDATE.toString(), MXServer.getMXServer().getDate());
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		final String METHOD = "delete";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// The comparison ignores case. Any status other than APPROVED or CANCELED, for example
		// CREATED, DESIGN or WAPPR, raises CTJZH2137E before anything is deleted.
		String status = this.getInternalStatus();
		if (!(status.equalsIgnoreCase(UpdatePackageMboRemote.STATUS_APPROVED) || status
				.equalsIgnoreCase(UpdatePackageMboRemote.STATUS_CANCELED))) {
			throw new PmZhbApplicationException("ctjzh", "CTJZH2137E");
		}
		
		// A package with even one deployment is rejected with CTJZH2139E. Both checks run before
		// the cascade starts, so a refused delete removes nothing.
		Vector updatePackageDeploys=getMboDataSet(SUMBO.R_PMZHBUPKG.DEPLOYMENTS.toString());
		if(updatePackageDeploys.size()>0){
			throw new PmZhbApplicationException("ctjzh", "CTJZH2139E");
		}
			
		
		// Only approved packages have their referenced management plans deleted, because approve
		// repoints each selected plan item's OBJECTID at a copy it made. A canceled package's plan
		// items are removed only as ordinary items further down.
		if(status.equalsIgnoreCase(UpdatePackageMboRemote.STATUS_APPROVED)){
			Vector mgmtPlanItems=getMboDataSet(SUMBO.R_PMZHBUPKG.MANAGEMENT_PLAN_ITEMS.toString());
			for(Iterator iter=mgmtPlanItems.iterator(); iter.hasNext();){
				MboRemote element = (MboRemote) iter.next();
				// Takes the first plan of each item's MANAGEMENT_PLAN relationship and deletes it
				// with the same access modifier that the caller passed in.
				element.getMboSet(SUMBO.R_PMZHBUPKGITEM.MANAGEMENT_PLAN.toString()).getMbo(0).delete(accessModifier);
			}
		}
		
		// The related topology, items, log entries and status history are each deleted with the
		// caller's access modifier before the package record itself.
		Vector topologyVector=getMboDataSet(SUMBO.R_PMZHBUPKG.TOPOLOGY.toString());
		for(Iterator iter=topologyVector.iterator(); iter.hasNext();){
			MboRemote element = (MboRemote) iter.next();
			element.delete(accessModifier);
		}
			
		
		Vector items=getMboDataSet(SUMBO.R_PMZHBUPKG.ITEMS.toString());
		for(Iterator iter=items.iterator(); iter.hasNext();){
			MboRemote element = (MboRemote) iter.next();
			element.delete(accessModifier);
		}
		
		
		Vector logEntries=getMboDataSet(SUMBO.R_PMZHBUPKG.LOGENTRIES.toString());
		for(Iterator iter=logEntries.iterator(); iter.hasNext();){
			MboRemote element = (MboRemote) iter.next();
			element.delete(accessModifier);
		}
		
		Vector statusHistory=getMboDataSet(SUMBO.R_PMZHBUPKG.UPDATE_PACKAGE_STATUS.toString());
		for(Iterator iter=statusHistory.iterator(); iter.hasNext();){
			MboRemote element = (MboRemote) iter.next();
			element.delete(accessModifier);
		}
		
		// Only the first instantiation record is deleted; copyTopologyNodes adds one each time
		// createUpdatePackageItems runs for a service definition.
		Vector topoInstRecords=getMboDataSet(SUMBO.R_PMZHBUPKG.TOPOLOGY_INSTANTIATION_RECORD.toString());
		if(topoInstRecords.size()>0)
		{
			((MboRemote)topoInstRecords.get(0)).delete(accessModifier);
		}
		
		// The package itself is deleted last, after every dependent record has been handled.
		super.delete(accessModifier);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}


    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        // Returns true, meaning skip, for key attributes other than SITEID and ORGID. A copy
        // therefore keeps the site and organisation but not the other key values, and any non-key
        // attribute is always copied.
        if (!mvi.getAttributeName().equalsIgnoreCase("SITEID") && !mvi.getAttributeName().equalsIgnoreCase("ORGID")
                && mvi.isKey())
            return true;
        else
            return false;
    }

    public void addLogEntry(String msgGroup, String msgKey, Object[] params, String logType, String woNum, String siteId)
            throws MXException, RemoteException {
        final String METHOD = "addLogEntry";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // Delegates to LogEntryHelper with this package as the record the entry belongs to.
        LogEntryHelper.addLogEntry(this, msgGroup, msgKey, params, logType, woNum, siteId);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		// Supplies the UPDATE_PACKAGE_STATUS relationship as the status history that the stateful
		// superclass works with; delete also clears this set.
		return this.getMboSet(SUMBO.R_PMZHBUPKG.UPDATE_PACKAGE_STATUS.toString());	
	}

	protected StatusHandler getStatusHandler() {
		// A new handler bound to this package is built on every call; none is cached.
		return new UpdatePackageStatusHandler(this);
	}

	public String getStatusListName() {
		// Must match the list name used to translate STATUS_CREATED in add, or the stored statuses
		// would come from different lists.
		return "PMZHBUPKGSTATUS";
	}


	public void createUpdatePackageItems(MboRemote owner) throws MXException,
			RemoteException {

		// Only service definition owners produce anything; a service instance or any other owner
		// leaves the package unchanged.
		if (owner instanceof ServiceDefinitionMboRemote) {
			ServiceDefinitionMboRemote serviceDefinition = (ServiceDefinitionMboRemote) owner;
			// get key values from service definition and copy it to update
			// package
			copyServiceDefinitionKeyValues(serviceDefinition);
			// create the topology
			TopologyMboRemote targetTopology = this.createTopologyMbo(true);
			// create the copy of the topology instance
			TopologyMboRemote sourceTopology = (TopologyMboRemote) serviceDefinition
					.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString()).getMbo(0);
			this.copyTopologyNodes(sourceTopology, targetTopology);
			// by using the copy create update package items of type TopologyNode
			this.createItemsForTopologyNodes(sourceTopology);
			// create update package items of type Management Plan
			ManagementPlanMboSetRemote managementPlanSet = (ManagementPlanMboSetRemote) serviceDefinition
					.getMboSet(SCMBO.R_PMZHBSSVCD.MANAGEMENTPLANS.toString());
			// One item is added per plan of the service definition; the plans are not copied here
			// but only later, for the selected items, in approve.
			this.createItemsForManagementPlans(managementPlanSet);
		}

	}

	private void copyTopologyNodes(TopologyMboRemote sourceTopology, TopologyMboRemote targetTopology)
			throws RemoteException, MXException {
		final String METHOD = "copyTopologyNodes";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        TopologyInstantiationRecordMboSetRemote tirSet = 
            (TopologyInstantiationRecordMboSetRemote) getMboSet(SUMBO.R_PMZHBUPKG.TOPOLOGY_INSTANTIATION_RECORD.toString());
        // A fresh instantiation record is added and passed to copyFromTopology, whose items
        // createReplacementMap reads later as pairs of template node id and instance node id.
        TopologyInstantiationRecordMboRemote copyRecord = (TopologyInstantiationRecordMboRemote) tirSet.add();
        
		targetTopology.copyFromTopology(sourceTopology,copyRecord);
		// link the copy with the update package
		this.setValue(SUMBO.A_PMZHBUPKG.TOPO_INSTANTIATION_RECORD_ID.toString(), copyRecord.getUniqueIDValue());
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Create topology mbo
	 */
	private TopologyMboRemote createTopologyMbo(boolean isTemplate) {
		final String METHOD = "createTopologyMbo";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		TopologyMboRemote topology = null;

		// Any failure, checked or not, is logged and rethrown as an unchecked
		// IllegalStateException, so callers see neither MXException nor RemoteException from this
		// step. The only caller passes isTemplate as true.
		try {
			topology = (TopologyMboRemote) this.getMboSet(SUMBO.R_PMZHBUPKG.TOPOLOGY.toString()).add();
			topology.initializeWithUpdatePackage(this, isTemplate);
		} catch (Exception e) {
			LogHelper.logException(CLASS, "Topology failed to initialize", e);
			throw new IllegalStateException("Topology failed to initialize", e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return topology;
	}

	private void createItemsForManagementPlans( ManagementPlanMboSetRemote managementPlanSet)
			throws MXException, RemoteException {
		final String METHOD = "createItemsForManagementPlans";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// The count is read once before the loop. An empty plan set adds no items, and each plan
		// gives one item holding its unique id in OBJECTID and its name in OBJECTNAME.
		int count = managementPlanSet.count();
		UpdatePackageItemMboSetRemote updatePackageItemSet = (UpdatePackageItemMboSetRemote) this
				.getMboSet(SUMBO.R_PMZHBUPKG.ITEMS.toString());
		for (int i = 0; i < count; i++) {
			ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) managementPlanSet.getMbo(i);
			String managementPlanName = managementPlan.getString(SCMBO.A_PMZHBSMPLN.NAME.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "creating Update Package Item for Management Plan "
                           + managementPlanName);
			UpdatePackageItemMboRemote item = (UpdatePackageItemMboRemote) updatePackageItemSet
					.add();
			item.setValue(SUMBO.A_PMZHBUPKGITEM.OBJECTID.toString(), managementPlan.getUniqueIDValue());
			item.setValue(SUMBO.A_PMZHBUPKGITEM.OBJECTNAME.toString(), managementPlan.getName());
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	private void createItemsForTopologyNodes(TopologyMboRemote sourceTopology) throws MXException, RemoteException {
		final String METHOD = "createItemsForTopologyNodes";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		TopologyNodeMboSetRemote nodeSet = (TopologyNodeMboSetRemote) sourceTopology
				.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
		// Same pattern as for management plans, applied to the nodes of the source topology; both
		// methods add to the same ITEMS set.
		int count = nodeSet.count();
		UpdatePackageItemMboSetRemote updatePackageItemSet = (UpdatePackageItemMboSetRemote) this
				.getMboSet(SUMBO.R_PMZHBUPKG.ITEMS.toString());
		for (int i = 0; i < count; i++) {
			TopologyNodeMboRemote topologyNode = (TopologyNodeMboRemote) nodeSet.getMbo(i);
			String topologyNodeName = topologyNode.getString(WASMBO.A_PMZHBWTN.NAME.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "creating Update Package Item for Node "
                           + topologyNodeName);
			UpdatePackageItemMboRemote item = (UpdatePackageItemMboRemote) updatePackageItemSet
					.add();
			item.setValue(SUMBO.A_PMZHBUPKGITEM.OBJECTID.toString(), topologyNode.getUniqueIDValue());
			item.setValue(SUMBO.A_PMZHBUPKGITEM.OBJECTNAME.toString(), topologyNode.getName());
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	private void copyServiceDefinitionKeyValues(
			ServiceDefinitionMboRemote serviceDefintion) throws MXException,
			RemoteException {
		final String METHOD = "copyServiceDefinitionKeyValues";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		setValue(SUMBO.A_PMZHBUPKG.SOURCE_DESCRIPTION.toString(), serviceDefintion
				.getString(SCMBO.A_PMZHBSSVCD.DESCRIPTION.toString()));
		setValue(SUMBO.A_PMZHBUPKG.SOURCE_NAME.toString(), serviceDefintion
				.getString(SCMBO.A_PMZHBSSVCD.NAME.toString()));
		setValue(SUMBO.A_PMZHBUPKG.SOURCE_NUM.toString(), serviceDefintion
				.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString()));
		setValue(SUMBO.A_PMZHBUPKG.SOURCE_OWNER.toString(), serviceDefintion
				.getString(SCMBO.A_PMZHBSSVCD.OWNER.toString()));
		// The revision is read as an int, unlike the string fields above.
		setValue(SUMBO.A_PMZHBUPKG.SOURCE_REVISION.toString(), serviceDefintion
				.getInt(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString()));
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	
	
	private void duplicateManagementPlansForSelectedItems() throws MXException,
			RemoteException {
		final String METHOD = "duplicateManagementPlansForSelectedItems";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// The map is built once and reused for every selected plan, which requires the
		// instantiation record that createUpdatePackageItems created.
		Map<Long, Long> replacementMap = this.createReplacementMap();
		MboSetRemote itemSet = this.getMboSet(SUMBO.R_PMZHBUPKG.MANAGEMENT_PLAN_ITEMS.toString());
		
		int count = itemSet.count();
		for (int i = 0; i < count; i++) {
			MboRemote item = itemSet.getMbo(i);
			// Unselected items are skipped here; deleteNonSelectedItems removes them in the next
			// step of approve.
			boolean isSelected = item.getBoolean(SUMBO.A_PMZHBUPKGITEM.IS_SELECTED.toString());
			if (isSelected) {
				MboSetRemote managementPlanSet = item.getMboSet(SUMBO.R_PMZHBUPKGITEM.MANAGEMENT_PLAN.toString());
				ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) managementPlanSet.getMbo(0);
				String managementPlanName = managementPlan.getString(SCMBO.A_PMZHBSMPLN.NAME.toString());
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "copying Management Plan="
						+ managementPlanName
						+ " with unique id="
						+ managementPlan.getUniqueIDValue());
				// The copy is added to the same relationship set as the plan it was copied from.
				// It is then adapted with the node id map, and the item's OBJECTID is switched to
				// the copy's id, so the item points at the copy from now on.
				ManagementPlanMboRemote newManagementPlan = (ManagementPlanMboRemote) managementPlan.duplicate(managementPlanSet);
				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"copied Management Plan with unique id="
								+ newManagementPlan.getUniqueIDValue());
				newManagementPlan.adaptToTopologyInstance(replacementMap);
				item.setValue(SUMBO.A_PMZHBUPKGITEM.OBJECTID.toString(),
						newManagementPlan.getUniqueIDValue());
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	/* ****************************************************************************************************
	 * delete non selected Update Package Items of type Topology Node and Management Plan,
	 * adjust the node references of the selected Topology Node items
	 * **************************************************************************************************** */
	private void deleteNonSelectedItems() throws MXException,
			RemoteException {
		final String METHOD = "deleteNonSelectedItems";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// The map is built again here, independently of the one in
		// duplicateManagementPlansForSelectedItems.
		Map<Long, Long> replacementMap = this.createReplacementMap();
		Vector nodeitems=getMboDataSet(SUMBO.R_PMZHBUPKG.TOPOLOGY_NODE_ITEMS.toString());
		  
		
		for(Iterator iter=nodeitems.iterator(); iter.hasNext();)
		{
			MboRemote item = (MboRemote)iter.next();
			boolean isSelected = item.getBoolean(SUMBO.A_PMZHBUPKGITEM.IS_SELECTED.toString());
			
			// Unselected node items are deleted without an access modifier. Selected ones have
			// their OBJECTID switched from the template node id to the instance node id.
			if(!isSelected){
				item.delete();
				continue;
			}
			else
				this.adjustTopologyNodeReferences(item, replacementMap);			
		}
			
		//if Management Plan is not selected, then delete Management Plan Item
		Vector planitems=getMboDataSet(SUMBO.R_PMZHBUPKG.MANAGEMENT_PLAN_ITEMS.toString());
		for(Iterator iter=planitems.iterator(); iter.hasNext();)
		{
			MboRemote item = (MboRemote)iter.next();
			boolean isSelected = item.getBoolean(SUMBO.A_PMZHBUPKGITEM.IS_SELECTED.toString());
			
			// Selected plan items are kept unchanged here, since their OBJECTID already points at
			// the plan copy made in the previous step.
			if(!isSelected){
				item.delete();
			}
			
		}
			
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	/* ********************************************************************
	 * duplicates the Management Plans of the selected Management Plan items,
	 * deletes all non selected items and sets the status to approved
	 * ******************************************************************** */
	
	public void approve() throws MXException, RemoteException
	{
		final String METHOD = "approve";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// The status changes only after both steps succeed; if either one throws, changeMaxStatus
		// is never reached and the status stays as it was.
		duplicateManagementPlansForSelectedItems();
		this.deleteNonSelectedItems();
		
		// Passes null for both the date and the memo arguments.
		changeMaxStatus(STATUS_APPROVED, null, null);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	/*
	 * replace the template node id of the node item with the id of the
	 * instantiated node
	 */
	private void adjustTopologyNodeReferences(MboRemote nodeitem,
			Map<Long, Long> replacementMap) throws MXException, RemoteException {
		final String METHOD = "adjustTopologyNodeReferences";
		LogHelper.debugEntry(LOGGER, CLASS, "adjustTopologyNodeReferences", "");
		long nodeTemplateId = nodeitem.getLong(SUMBO.A_PMZHBUPKGITEM.OBJECTID.toString());
		LogHelper.debugNote(LOGGER, CLASS, "adjustTopologyNodeReferences",
				"nodeTemplateId=" + nodeTemplateId);
		// The long is boxed to a Long, matching the map's keys. For example, an item with OBJECTID
		// 101 and a map entry 101→205 is rewritten to 205.
		Long newNodeTemplateId = replacementMap.get(nodeTemplateId);
		LogHelper.debugNote(LOGGER, CLASS, "adjustTopologyNodeReferences",
				"newNodeTemplateId=" + newNodeTemplateId);
		if (newNodeTemplateId != null) {
			LogHelper.debugNote(LOGGER, CLASS, "adjustTopologyNodeReferences",
					"Replacing template node id " + nodeTemplateId
                               + " with new template node id "
                               + newNodeTemplateId);
			
			// Written with the access flags 11L rather than the default setValue.
			nodeitem.setValue(SUMBO.A_PMZHBUPKGITEM.OBJECTID.toString(),
					newNodeTemplateId.longValue(), 11L);
		} else {
			// If the template id has no entry in the map, the item keeps its old OBJECTID and only
			// a warning is logged.
			LogHelper.warnNote(LOGGER, CLASS, "adjustTopologyNodeReferences",
					"no replacement found for template node with id "
							+ nodeTemplateId);
		}
		LogHelper.debugExit(LOGGER, CLASS, "adjustTopologyNodeReferences", "");
	}

	private Map<Long, Long> createReplacementMap() throws MXException,
			RemoteException {
		final String METHOD = "createReplacementMap";
		LogHelper.debugEntry(LOGGER, CLASS, "createReplacementMap", "");
		// Reads only the first instantiation record and assumes one exists.
		MboRemote instantiationRecord = this.getMboSet(SUMBO.R_PMZHBUPKG.TOPOLOGY_INSTANTIATION_RECORD.toString()).getMbo(0);
		MboSetRemote instantiationRecordItems = instantiationRecord
				.getMboSet(WASMBO.R_PMZHBWTIR.ITEMS.toString());
		int itemCount = instantiationRecordItems.count();
		Map<Long, Long> replacementMap = new Hashtable<Long, Long>();
		for (int j = 0; j < itemCount; j++) {
			MboRemote item = instantiationRecordItems.getMbo(j);
			long templateNodeId = item.getLong(WASMBO.A_PMZHBWTIRI.TEMPLATE_NODE_ID.toString());
			long instanceNodeId = item.getLong(WASMBO.A_PMZHBWTIRI.INSTANCE_NODE_ID.toString());
			// Each record item maps its template node id to its instance node id. If two items
			// share a template id, the later one overwrites the earlier entry.
			replacementMap.put(new Long(templateNodeId), new Long(
					instanceNodeId));
		}
		LogHelper.debugExit(LOGGER, CLASS, "createReplacementMap", "");
		return replacementMap;
	}
	
	
	/**
	 * Creates vector with the object ids of the topology node items
	 */
	
	public Vector<Long> createNodeItemsVector() throws MXException, RemoteException
	{
		final String METHOD = "createNodeItemsVector";
		LogHelper.debugEntry(LOGGER, CLASS, "createNodeItemsVector", "");
		
		// Returns one entry per topology node item, in the order of the data set. Before approve
		// these are template node ids; after approve they are the replaced instance ids, or the
		// original id wherever no replacement was found.
		Vector<Long> nodeItemsVector=new Vector<Long>();
		Vector nodeItems =getMboDataSet(SUMBO.R_PMZHBUPKG.TOPOLOGY_NODE_ITEMS.toString());
		for(Iterator iter= nodeItems.iterator(); iter.hasNext();)
		{
			MboRemote nodeItem = (MboRemote) iter.next();
			nodeItemsVector.add(nodeItem.getLong(SUMBO.A_PMZHBUPKGITEM.OBJECTID.toString()));
		}
		LogHelper.debugExit(LOGGER, CLASS, "createNodeItemsVector", "");

		return  nodeItemsVector;
		
	}

	

}
