package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTopologyRequirementMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTopologyRequirementMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.RequiredInstanceState;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.pmzhb.was.mbo.resource.RARMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.udef.AttributeUniquenessResolver;
import com.ibm.ism.pmzhb.was.mbo.topology.udef.StringPersonalizationHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * Business object for a topology: a tree of nodes with relations, uniqueness groups and extended
 * spec info, owned by a service definition, service instance or update package. It creates
 * instances from templates and expands them according to management plans.
 */
public class TopologyMbo extends Mbo implements TopologyMboRemote {

  private static final Class CLASS = TopologyMbo.class;
  private static final String LOGGER = "maximo.application.pmzhb";
  static final long serialVersionUID = 2616524468203330782L;

  // fields that are not copied when duplicating a topology
  private static Set<String> skipCopyFieldNames = new HashSet<String>();

  static {
    skipCopyFieldNames.add(WASMBO.A_PMZHBWTOPO.OWNER_ID.toString());
  }

  /**
   * Constructor
   *
   * @param ms
   * @throws RemoteException
   */
  public TopologyMbo(MboSet ms) throws RemoteException {
    super(ms);
  }

  public MboRemote duplicate() throws MXException, RemoteException {
    return copy();
  }

  /**
   * Sets the OWNER_ID field to the ID of the owning service definition,
   * service instance or update package.
   */
  @Override
  public void add() throws MXException, RemoteException {
    String methodName = "add";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // A null owner only logs a warning, and OWNER_ID stays unset.
    MboRemote owner = getOwner();
    if (owner == null) {
      LogHelper.warnNote(LOGGER,
       CLASS, "Topology has no owner. Id: " + getUniqueIDValue(), null);
    }
    else {
      LogHelper.debugNote(LOGGER,
       CLASS, "Owner object name: " + owner.getName(), null);

      // Owners of any other type leave OWNER_ID unset without any log message.
      if (owner instanceof ServiceDefinitionMboRemote) {
        int serviceDefinitionId = owner.getInt(
            SCMBO.A_PMZHBSSVCD.PMZHBSSVCDID.toString());
        LogHelper.debugNote(LOGGER,
         CLASS, "ServiceDefinition ID is " + serviceDefinitionId, null);

        setValue(WASMBO.A_PMZHBWTOPO.OWNER_ID.toString(), serviceDefinitionId);
      }
      else if (owner instanceof ServiceInstanceMboRemote) {
        int serviceInstanceId = owner.getInt(
            SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString());
        LogHelper.debugNote(LOGGER,
         CLASS, "ServiceInstance ID is " + serviceInstanceId, null);

        setValue(WASMBO.A_PMZHBWTOPO.OWNER_ID.toString(), serviceInstanceId);
      }
      else if (owner instanceof UpdatePackageMboRemote) {
        int updatePackageId = owner.getInt(SUMBO.A_PMZHBUPKG.PMZHBUPKGID.toString());
        LogHelper.debugNote(LOGGER,
         CLASS, "UpdatePackage ID is " + updatePackageId, null);

        setValue(WASMBO.A_PMZHBWTOPO.OWNER_ID.toString(), updatePackageId);
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  @Override
  public void delete(long accessModifier) throws MXException, RemoteException {
    String methodName = "delete";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // Dependent records are deleted before super.delete so that none is left referring to the
    // topology's ID.
    MboSetRemote colocSet = getMboSet(WASMBO.R_PMZHBWTOPO.COLOC_GROUPS.toString());
    colocSet.deleteAll(accessModifier);

    MboSetRemote rarSet = getMboSet(WASMBO.R_PMZHBWTOPO.INSTANCE_RES_ALLOC_RECORDS.toString());
    rarSet.deleteAll(accessModifier);

    MboSetRemote persSet = getMboSet(WASMBO.R_PMZHBWTOPO.PERSONALIZATION_ITEMS.toString());
    persSet.deleteAll(accessModifier);

    // topology nodes
    MboSetRemote nodesSet = getMboSet("###ALL_NODES####",
     WASMBO.PMZHBWTN.PMZHBWTN.toString(),
     WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + getUniqueIDValue());
    nodesSet.deleteAll(accessModifier);

    // uniqueness groups
    MboSetRemote uniGroupsSet = getMboSet(WASMBO.PMZHBWATUG.PMZHBWATUG.toString()
     + getUniqueIDValue(),
     WASMBO.PMZHBWATUG.PMZHBWATUG.toString(),
     WASMBO.A_PMZHBWATUG.TOPOLOGY_ID + " = " + getUniqueIDValue());
    uniGroupsSet.deleteAll(accessModifier);

    // extended spec attr info
    MboSetRemote attrInfoSet = getMboSet(WASMBO.R_PMZHBWTOPO.SPEC_ATTR_INFO.toString());
    attrInfoSet.deleteAll(accessModifier);

    super.delete(accessModifier);

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  protected boolean skipCopyField(MboValueInfo mvi)
    throws RemoteException, MXException {

    // Names are matched in upper case, so the set entries must be upper case too. Key fields are
    // never copied, which gives the duplicate a new identity.
    if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) ||
      mvi.isKey()) {
        return true;
    }
    return false;
  }


  public void initializeWithServiceDefinition(ServiceDefinitionMboRemote
   serviceDefinition) throws RemoteException, MXException {
    String methodName = "initializeWithServiceDefinition";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // A topology owned by a service definition is always a template; one owned by a service
    // instance never is.
    setValue(WASMBO.A_PMZHBWTOPO.IS_TEMPLATE.toString(), true);

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  public void initializeWithServiceInstance(
    ServiceInstanceMboRemote serviceInstance)
   throws RemoteException, MXException {
    String methodName = "initializeWithServiceInstance";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    setValue(WASMBO.A_PMZHBWTOPO.IS_TEMPLATE.toString(), false);

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  public void initializeWithUpdatePackage(
    UpdatePackageMboRemote updatePackage, boolean isTemplate)
   throws RemoteException, MXException {
    String methodName = "initializeWithUpdatePackage";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    setValue(WASMBO.A_PMZHBWTOPO.OWNER_OBJECTNAME.toString(),
     updatePackage.getName());

    setValue(WASMBO.A_PMZHBWTOPO.IS_TEMPLATE.toString(), isTemplate);

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Copies all extended spec attr info (assigned classstructureID) entries
   * to the current topology instance.
   *
   * @param topologyTemplate
   * @throws RemoteException
   * @throws MXException
   */
  private void copyExtendedSpecAttrInfo(
   TopologyMboRemote topologyTemplate) throws RemoteException, MXException {
    String methodName = "copyExtendedSpecAttrInfo";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    MboSetRemote sourceAttrInfoSet = topologyTemplate.getMboSet(
     WASMBO.R_PMZHBWTOPO.SPEC_ATTR_INFO.toString());
    MboSetRemote targetAttrInfoSet = getMboSet(
     WASMBO.R_PMZHBWTOPO.SPEC_ATTR_INFO.toString());

    for (int i = 0; i < sourceAttrInfoSet.count(); i++) {
      SpecAttributeExtendedInfoMboRemote sourceAttrInfo = (
       SpecAttributeExtendedInfoMboRemote) sourceAttrInfoSet.getMbo(i);
      sourceAttrInfo.duplicate(targetAttrInfoSet);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Copies all topology node edit role settings entries
   * to the current topology instance.
   *
   * @param topologyTemplate
   * @throws RemoteException
   * @throws MXException
   */
  private void copyNodeEditRoleSettings(
   TopologyMboRemote topologyTemplate) throws RemoteException, MXException {
    String methodName = "copyNodeEditRoleSettings";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    MboSetRemote sourceSettingsSet = topologyTemplate.getMboSet(
     WASMBO.R_PMZHBWTOPO.EDIT_ROLE_SETTINGS.toString());
    MboSetRemote targetSettingsSet = getMboSet(
     WASMBO.R_PMZHBWTOPO.EDIT_ROLE_SETTINGS.toString());

    for (int i = 0; i < sourceSettingsSet.count(); i++) {
      TopologyEditRoleSettingsMboRemote sourceSetting = (TopologyEditRoleSettingsMboRemote)
       sourceSettingsSet.getMbo(i);
      sourceSetting.duplicate(targetSettingsSet);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }


  /**
   * Copies a given topology object into the current topology instance.<br/>
   * <br/>
   * Uniqueness groups are copied by copyUniquenessGroupsFromTopology, and node
   * attribute uniqueness references in the copied nodes are adapted to the new
   * group IDs as well.
   *
   * @param sourceTopology
   * @param instantiationRecord
   * @throws RemoteException
   * @throws MXException
   */
  public void copyFromTopology(TopologyMboRemote sourceTopology,
   TopologyInstantiationRecordMboRemote instantiationRecord)
   throws RemoteException, MXException {
    String methodName = "copyFromTopology";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    String name = sourceTopology.getString(WASMBO.A_PMZHBWTOPO.NAME.toString());
    setValue(WASMBO.A_PMZHBWTOPO.NAME.toString(), name);

    String description = sourceTopology.getString(
     WASMBO.A_PMZHBWTOPO.DESCRIPTION.toString());
    setValue(WASMBO.A_PMZHBWTOPO.DESCRIPTION.toString(),
     description);

    String longDescription = sourceTopology.getString(
     WASMBO.A_PMZHBWTOPO.DESCRIPTION_LONGDESCRIPTION.toString());
    setValue(WASMBO.A_PMZHBWTOPO.DESCRIPTION_LONGDESCRIPTION.toString(),
     longDescription);

    boolean isTemplate = sourceTopology.getBoolean(
     WASMBO.A_PMZHBWTOPO.IS_TEMPLATE.toString());
    setValue(WASMBO.A_PMZHBWTOPO.IS_TEMPLATE.toString(), isTemplate);

    // copy uniqueness groups before copying nodes
    copyUniquenessGroupsFromTopology(sourceTopology);

    // copy extended info entries
    copyExtendedSpecAttrInfo(sourceTopology);
    copyNodeEditRoleSettings(sourceTopology);

    // call the topology initialization helper
    instantiationHelper = new TopologyInstantiationHelper(
     TopologyInstantiationHelper.ProcessingMode.INIT_OR_COPY);

    // deep copy the topology
    performDeepCopy(sourceTopology);

    // instantiate topology relations
    copyTopologyRelations(sourceTopology);

    // add topology instantiation records
    fillTopologyInstantiationRecord(instantiationRecord);

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Fills the given TopologyInstantiationRecord object with entries from
   * the TopologyInstantiationHelper class.
   *
   * @param instantiationRecord
   * @throws RemoteException
   * @throws MXException
   */
  private void fillTopologyInstantiationRecord(
   TopologyInstantiationRecordMboRemote instantiationRecord)
   throws RemoteException, MXException {
    String methodName = "fillTopologyInstantiationRecord";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // A null instantiation record is allowed: the mapping is then simply not persisted.
    if (instantiationRecord != null) {
      MboSetRemote tiriSet = instantiationRecord.getMboSet(
       WASMBO.R_PMZHBWTIR.ITEMS.toString());

      Map<Long,List<Long>> origNodeToCopiedNodeMap =
       instantiationHelper.getOrigNodeToCopiedNodeMap();

      // The map is filled by addOrigNodeToCopiedNodeMapping during the copy steps, so this method
      // must run after every node has been copied.
      for (long origNodeId : origNodeToCopiedNodeMap.keySet()) {
        LogHelper.debugNote(LOGGER, CLASS,
         "Processing original node " + origNodeId, null);

        List<Long> newNodeList = origNodeToCopiedNodeMap.get(origNodeId);
        LogHelper.debugNote(LOGGER, CLASS,
         "InstantionHelper mode: " + instantiationHelper.getProcessingMode()
         + "; new node entries: " + newNodeList.size(), null);

        for (long newNodeId : newNodeList) {
          LogHelper.debugNote(LOGGER, CLASS,
           "Creating instantiation record entry for orig node " + origNodeId
           + " and new node " + newNodeId, null);

          MboRemote tiri = tiriSet.add();
          tiri.setValue(WASMBO.A_PMZHBWTIRI.TEMPLATE_NODE_ID.toString(),
           origNodeId);
          tiri.setValue(WASMBO.A_PMZHBWTIRI.INSTANCE_NODE_ID.toString(),
           newNodeId);

          // in INIT_OR_COPY mode, only one instance node is logged per
          // original node (for a group of identical nodes, a mapping to
          // more than one node would not be deterministic)
          if (instantiationHelper.getProcessingMode() ==
           TopologyInstantiationHelper.ProcessingMode.INIT_OR_COPY) {
            // In INIT_OR_COPY mode, only the first copied node of each original node gets an
            // instantiation record item. For example, an original node 10 copied to nodes 21, 22
            // and 23 yields the single item 10 -> 21. In EXPAND_TOPOLOGY mode, all three pairs are
            // recorded.
            break;
          }
        }
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Copies relations from sourceTopology to the current topology instance,
   * considering the mapping of original objects to copied objects.
   * Additionally, it fixes the TOPOLOGY_ID of the created relations.
   *
   * @param sourceTopology
   * @throws MXException
   * @throws RemoteException
   */
  private void copyTopologyRelations(TopologyMboRemote sourceTopology) throws RemoteException, MXException {
    String methodName = "copyTopologyRelations";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    Map<Long,List<Long>> origNodeToCopiedNodeMap = instantiationHelper.getOrigNodeToCopiedNodeMap();

    // iterate through all nodes to copy the child relations
    MboSetRemote sourceNodes = sourceTopology.getMboSet(WASMBO.R_PMZHBWTOPO.ALL_NODES.toString());
    for (int i = 0; i < sourceNodes.count(); i++) {
      MboRemote sourceNode = sourceNodes.getMbo(i);

      // get all source relationships
      MboSetRemote sourceRelSet = sourceNode.getMboSet(WASMBO.R_PMZHBWTN.SOURCE_RELATIONS.toString());
      if (sourceRelSet.count() > 0) {
        LogHelper.debugNote(LOGGER, CLASS, "Copying source relations for original node "
         + sourceNode.getUniqueIDValue(), null);

        // collect the copied source node IDs
        List<Long> copiedSourceNodeList = origNodeToCopiedNodeMap.get(sourceNode.getUniqueIDValue());
        LogHelper.debugNote(LOGGER, CLASS, "InstantionHelper mode: " + instantiationHelper.getProcessingMode()
         + "; copied source node entries: " + copiedSourceNodeList.size(), null);

        // the first copied node is used as new source node
        long copiedNodeId = copiedSourceNodeList.get(0);
        LogHelper.debugNote(LOGGER, CLASS, "Copied source node ID is " + copiedNodeId, null);

        // The where clause "1=2" matches no row. The set starts empty and only collects the
        // relations created here, without loading existing ones.
        MboSetRemote copiedRelSet = getMboSet("##COPIED_RELATIONS##", WASMBO.PMZHBWTR.PMZHBWTR.toString(), "1=2");
        for (int j = 0; j < sourceRelSet.count(); j++) {
          MboRemote sourceRel = sourceRelSet.getMbo(j);
          LogHelper.debugNote(LOGGER, CLASS, "Copying relation " + sourceRel.getString(WASMBO.A_PMZHBWTR.NAME.toString()), null);
          // duplicate keeps the source node, target node and topology of the template relation.
          // The three setValue calls below rewire it to the copy.
          MboRemote copiedRel = ((TopologyRelationMboRemote)sourceRel).duplicate(copiedRelSet);

          // switch source node id to final copied node ID
          copiedRel.setValue(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString(), copiedNodeId, MboConstants.NOVALIDATION_AND_NOACTION);

          // get the target node ID according to its copied node and translate it to the final copied node ID
          long origTargetNodeId = sourceRel.getLong(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString());
          // The target node must also be present in the copy map, so the target node has to belong
          // to the copied source topology.
          List<Long> newTargetNodeList = origNodeToCopiedNodeMap.get(origTargetNodeId);
          LogHelper.debugNote(LOGGER, CLASS, "InstantionHelper mode: " + instantiationHelper.getProcessingMode()
           + "; copied target node entries: " + newTargetNodeList.size(), null);

          long newTargetNodeId = newTargetNodeList.get(0);
          LogHelper.debugNote(LOGGER, CLASS,
           "Fixing target node ID from " + origTargetNodeId + " tot " + newTargetNodeId, null);

          copiedRel.setValue(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString(), newTargetNodeId, MboConstants.NOVALIDATION_AND_NOACTION);

          // finally, fix topology ID of relationship
          copiedRel.setValue(WASMBO.A_PMZHBWTR.TOPOLOGY_ID.toString(), getUniqueIDValue(), MboConstants.NOVALIDATION_AND_NOACTION);
        }
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }



  private TopologyInstantiationHelper instantiationHelper = null;

  private Map<Long,Long> uniquenessGroupIdMap = null;


  /**
   * Copies all uniqueness groups from a given source topology
   * to this topology. The method puts a entry in uniquenessGroupIdMap
   * for each mapping between topology.
   *
   * @param sourceTopology
   * @throws RemoteException
   * @throws MXException
   */
  private void copyUniquenessGroupsFromTopology(
   TopologyMboRemote sourceTopology) throws RemoteException, MXException {
    String methodName = "copyUniquenessGroupsFromTopology";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // The map is rebuilt on every call. Only groups of the latest source topology can be
    // translated.
    uniquenessGroupIdMap = new HashMap<Long,Long>();
    MboSetRemote sourceUniquenessGroupSet = sourceTopology.getMboSet(
     WASMBO.PMZHBWATUG.PMZHBWATUG.toString() + sourceTopology.getUniqueIDValue(),
     WASMBO.PMZHBWATUG.PMZHBWATUG.toString(),
     WASMBO.A_PMZHBWATUG.TOPOLOGY_ID + " = "
      + sourceTopology.getUniqueIDValue());

    // The set name includes this topology's ID, so each topology keeps its own cached group set.
    MboSetRemote targetUniquenessGroupSet = getMboSet(
     WASMBO.PMZHBWATUG.PMZHBWATUG.toString() + getUniqueIDValue(),
     WASMBO.PMZHBWATUG.PMZHBWATUG.toString(),
     WASMBO.A_PMZHBWATUG.TOPOLOGY_ID + " = " + getUniqueIDValue());

    for (int i = 0; i < sourceUniquenessGroupSet.count(); i++) {
      AttributeUniquenessGroupMboRemote sourceGroup =
       (AttributeUniquenessGroupMboRemote)
       sourceUniquenessGroupSet.getMbo(i);
      AttributeUniquenessGroupMboRemote targetGroup =
       (AttributeUniquenessGroupMboRemote)
       sourceGroup.duplicate(targetUniquenessGroupSet);

      // copy type and name explicitly
      targetGroup.setValue(WASMBO.A_PMZHBWATUG.TYPE.toString(),
       sourceGroup.getString(WASMBO.A_PMZHBWATUG.TYPE.toString()));
      targetGroup.setValue(WASMBO.A_PMZHBWATUG.NAME.toString(),
       sourceGroup.getString(WASMBO.A_PMZHBWATUG.NAME.toString()));

      // This maps the source group ID to the copied group ID, for example 7 -> 42, so that
      // definitions pointing to group 7 are rewritten to 42.
      uniquenessGroupIdMap.put(sourceGroup.getUniqueIDValue(),
       targetGroup.getUniqueIDValue());
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }


  /**
   * Performs a deep copy from the given topology (presumably a template) into
   * the current topology.<br/>
   * <br/>
   * Uniqueness groups are copied by copyUniquenessGroupsFromTopology, and node
   * attribute uniqueness references in the copied nodes are adapted to the new
   * group IDs as well.<br/>
   * <br/>
   * A customization is used to customize node cardinality.
   *
   * @param topologyTemplate
   * @param customization
   * @param instantiationRecord
   * @throws MXException
   * @throws RemoteException
   */
  private void performDeepCopyFromTemplate(MboRemote topologyTemplate,
   TopologyCustomizationMboRemote customization,
   TopologyInstantiationRecordMboRemote instantiationRecord)
    throws RemoteException, MXException {
    String methodName = "performDeepCopyFromTemplate";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    MboSetRemote topNodesSet = topologyTemplate.getMboSet(
     WASMBO.R_PMZHBWTOPO.TOP_NODES.toString());

    MboSetRemote targetNodeSet = getMboSet(WASMBO.R_PMZHBWTOPO.TOP_NODES.toString());

    // From the top nodes downward, create instances based on template nodes.
    // Do some personalization of node names, and create the corresponding
    // spec entries.
    // The resolution of node attribute uniqueness is NOT part of this method!

    for (int i = 0; i < topNodesSet.count(); i++) {
      TopologyNodeMboRemote topNode = (TopologyNodeMboRemote) topNodesSet.getMbo(i);

      copyNodeFromTemplate(topNode, customization, targetNodeSet, false);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Performs a deep copy of all nodes of the given topology into
   * the current topology, without applying any cardinality.
   *
   * @param topologyTemplate
   * @throws RemoteException
   * @throws MXException
   */
  private void performDeepCopy(
    MboRemote topologyTemplate) throws RemoteException, MXException {
    String methodName = "performDeepCopyFromTemplate";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    MboSetRemote topNodesSet = topologyTemplate.getMboSet(
     WASMBO.R_PMZHBWTOPO.TOP_NODES.toString());

    MboSetRemote targetNodeSet = getMboSet(WASMBO.R_PMZHBWTOPO.TOP_NODES.toString());

    for (int i = 0; i < topNodesSet.count(); i++) {
      TopologyNodeMboRemote topNode = (TopologyNodeMboRemote) topNodesSet.getMbo(i);

      copyNode(topNode, targetNodeSet);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }


  /**
   * Copies a given node from the template topology of this topology
   * to this topology and all child nodes recursively.<br/>
   *
   * For this, we have to consider cardinality configuration and
   * set instance-specific parameters.<br/>
   * <br/>
   * A customization must be used to resolve nodes with flexible cardinality.
   *
   * @param templateNode
   * @param customization
   * @param targetNodeSet
   * @param createGroupMemberFromTemplate
   *
   * @throws MXException
   * @throws RemoteException
   */
  private void copyNodeFromTemplate(
   TopologyNodeMboRemote templateNode,
   TopologyCustomizationMboRemote customization,
   MboSetRemote targetNodeSet,
   boolean createGroupMemberFromTemplate) throws RemoteException, MXException {

    String methodName = "copyNodeFromTemplate";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    LogHelper.debugNote(LOGGER, CLASS, "Copying template node " + templateNode.getUniqueIDValue(), null);

    // check the cardinality
    boolean nodeHasVarCardinality = hasNodeVariableCardinality(templateNode);
    int nodeCardinality = getNodeCardinality(templateNode, customization);
    LogHelper.debugNote(LOGGER, CLASS, "Node cardinality is " + nodeCardinality, null);

    // If the node has cardinality 0 (fixed, or by customization),
    // no instances are created at all.

    // Check to which template node the created node must be linked.
    // If the template node has variable cardinality or more than one instance,
    // we must create a copy of the original node and use it as a template node
    // for those instances.
    // When we have a chain of nodes that have variable cardinality,
    // we may also have to setup GROUP_TEMPLATE_NODE_ID.

    RARMboRemote templateRar = null;
    TopologyNodeMboRemote groupTemplateNode = null;

    // For nodes with requested resource allocation, fetch the RAR
    if (nodeCardinality > 0 &&
     templateNode.getBoolean(WASMBO.A_PMZHBWTN.NEEDS_RESOURCE_ALLOCATION.toString())) {

      templateRar = getTemplateResourceAllocationRecord(
       templateNode, customization);
    }

    // A separate group template node is created when the node is variable or has several
    // instances, and all instances point to it. For example, min 1 and max 3 with a customization
    // of 2 gives one group template plus two instances, each linked to it. A fixed cardinality of
    // 1 gets no group template.
    if ((nodeHasVarCardinality || nodeCardinality > 1)
     && ! createGroupMemberFromTemplate) {
      // We have to create a copy of the original node to which the instances
      // are linked: a template node with the fields set as the original.

      // it may also be there is another group template one level
      // above, in that case we must maintain the reference so that copies of this
      // group template node all are pointing to the same parent group template
      groupTemplateNode = copyTemplateNodeFromTemplate(
       templateNode, customization, targetNodeSet, 0);
    } else if (createGroupMemberFromTemplate) {
      groupTemplateNode = templateNode;
    }

    // A cardinality of 0 skips the loop entirely, so the node and its whole subtree get no
    // instances.
    for (int cardinality = 0; cardinality < nodeCardinality; cardinality++) {
      // create the instances for the node

      TopologyNodeMboRemote newNode = (TopologyNodeMboRemote) templateNode.duplicate(targetNodeSet);
      LogHelper.debugNote(LOGGER, CLASS, "Created node instance " + newNode.getUniqueIDValue(), null);

      // set some fields
      newNode.setValue(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString(), false);
      newNode.setValue(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString(),
       TopologyNodeMboRemote.InstanceStates.CREATING.toString());
      // set cardinality values to 1/1
      newNode.setValue(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString(),
       1, MboConstants.NOVALIDATION_AND_NOACTION);
      newNode.setValue(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString(),
       1, MboConstants.NOVALIDATION_AND_NOACTION);
      newNode.setValue(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString(),
       false, MboConstants.NOVALIDATION_AND_NOACTION);
      // by default, all nodes are selected
      newNode.setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), true);

      // check if the type of node must be changed for editing
      // at init phase
      Set<String> nodeTypesToEdit = getNodeTypesToEditAtInit(templateNode.getOwningTopology());
      if (nodeTypesToEdit.contains(newNode.getClassificationID())) {
        newNode.setValue(WASMBO.A_PMZHBWTN.TO_BE_EDITED.toString(), true);
      }
      else {
        newNode.setValue(WASMBO.A_PMZHBWTN.TO_BE_EDITED.toString(), false);
      }

      // initiate instantiation entry for current node
      if (! createGroupMemberFromTemplate) {
        // Instances of a group are linked directly to the new group template. They are not added
        // to the original-to-copy map here, because relation instantiation reaches them through
        // the group template.
        if (nodeHasVarCardinality || nodeCardinality > 1) {
          // set the GROUP_TEMPLATE_NODE_ID value
          newNode.setValue(WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString(),
           groupTemplateNode.getUniqueIDValue());
        }
        else {
          // For every instance node, we have to add a entry in the instantiationHelper.
          // However, if there is a group template node, we have to add some
          // information about it in the entry as well
          // (for resolution of relationships).
          // With nested containers, there may be MORE THAN ONE group
          // template node; then we look for the node with the closest
          // common parent.

          instantiationHelper.addOrigNodeToCopiedNodeMapping(
           templateNode.getUniqueIDValue(),
           newNode.getUniqueIDValue());

          List<TopologyInstantiationHelper.GroupTemplateNodeInfo> groupTemplateInfos = instantiationHelper
           .getGroupTemplateNodes(templateNode.getUniqueIDValue());

          // No enclosing group template: this instance is the primary copy and keeps the template
          // node's UUID.
          if (groupTemplateInfos.size() == 0) {
            // Just a normal node, not linked to any other group template node.
            // This is the primary instance for its original node, therefore
            // it gets the UUID of the template node.
            LogHelper.debugNote(LOGGER, CLASS, "Found no group template node. Marking new"
             + " node as primary copy of original node.", null);

            newNode.setValue(WASMBO.A_PMZHBWTN.UUID.toString(),
             templateNode.getString(WASMBO.A_PMZHBWTN.UUID.toString()));
          }
          else if (groupTemplateInfos.size() == 1) {
            // found one group template node; let's create a reference to it!
            LogHelper.debugNote(LOGGER, CLASS, "Found a group template node with ID "
             + groupTemplateInfos.get(0).getGroupTemplateNodeId() + " to which"
             + " current node with ID " + newNode.getUniqueIDValue() + " must be linked.", null);

            newNode.setValue(WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString(),
             groupTemplateInfos.get(0).getGroupTemplateNodeId());

            instantiationHelper.addGroupTemplateNodeInstanceLink(
             groupTemplateInfos.get(0).getGroupTemplateNodeId(), newNode.getUniqueIDValue());
          }
          else if (groupTemplateInfos.size() > 1) {
            // found multiple group template nodes! We need to figure out
            // which one is closest in the topology
            LogHelper.debugNote(LOGGER, CLASS, "Found multiple group template nodes; looking for"
             + " node with closest related parent", null);

            List<TopologyNodeMboRemote> gtnNodes = new LinkedList<TopologyNodeMboRemote>();
            for (TopologyInstantiationHelper.GroupTemplateNodeInfo gtInfo: groupTemplateInfos) {
              gtnNodes.add(gtInfo.getNode());
            }

            // With several candidate group templates, the one whose ancestor chain meets this
            // node's chain first wins. A null result leaves the node without a group template
            // link.
            TopologyNodeMboRemote gtn = getNodeWithClosestCommonParent(newNode, gtnNodes);
            if (gtn != null) {
              LogHelper.debugNote(LOGGER, CLASS, "Node with closest common parent is"
               + " node " + gtn.getUniqueIDValue(), null);

              // finally set the ID field to the group template node
              newNode.setValue(WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString(), gtn.getUniqueIDValue());
              // add instance node to instantiation map
              instantiationHelper.addGroupTemplateNodeInstanceLink(
               gtn.getUniqueIDValue(), newNode.getUniqueIDValue());
            }
            else {
              LogHelper.errorNote(LOGGER, CLASS, "Could not find group template node related to"
               + " current node. Not linking to a group template node.", null);
            }
          }
        }
      }
      else {
        // the template node itself is the group template...
        newNode.setValue(WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString(),
         groupTemplateNode.getUniqueIDValue());
        // ... however we still use the instantiationHelper to remember
        // that we have created a copy here.
        // This is relevant for later bridging of relationships.
        instantiationHelper.addOrigNodeToCopiedNodeMapping(templateNode.getUniqueIDValue(),
         newNode.getUniqueIDValue());
      }

      // eventually link the uniqueness groups
      if (uniquenessGroupIdMap != null) {
        fixUniquenessGroupReferences(newNode);
      }

      // personalize the new node
      personalizeNode(newNode);

      // assign resources
      if (templateNode.getBoolean(WASMBO.A_PMZHBWTN.NEEDS_RESOURCE_ALLOCATION.toString())
       && templateRar != null) {
        // templateRar is null when the node needs resources but the template has no RAR. In that
        // case no instance RAR is created.
        applyResourceAllocationTemplate(newNode, templateRar, false);
      }

      // set node attribute values entered for init/copy
      if (nodeAttrValues != null) {
        setNodeAttrValues(newNode);
      }

      // repeat the procedure of copying node from template for all child nodes
      MboSetRemote children = templateNode.getMboSet(WASMBO.R_PMZHBWTN.ALL_CHILDREN.toString());
      LogHelper.debugNote(LOGGER, CLASS, "Topology Node has " + children.count() + " children.", null);
      MboSetRemote childNodeSet = newNode.getMboSet(WASMBO.R_PMZHBWTN.ALL_CHILDREN.toString());
      for (int childNum = 0; childNum < children.count(); childNum++) {
        TopologyNodeMboRemote templateChildNode = (TopologyNodeMboRemote) children.getMbo(childNum);
        // Children always pass false. Only the node given to instantiateNode acts as its own group
        // template.
        copyNodeFromTemplate(templateChildNode, customization, childNodeSet, false);
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  // caches the node types to edit for this topology
  private Set<String> nodeTypesToEditAtInit = null;

  /**
   * Get the list of node types to edit for this topology instance.
   *
   * @param topology
   * @return
   * @throws RemoteException
   * @throws MXException
   */
  private Set<String> getNodeTypesToEditAtInit(TopologyMboRemote topology) throws RemoteException, MXException {
    Set<String> nodeTypes = null;

    // The cache is filled once per object and never invalidated. Changing CHANGE_ON_CREATE during
    // the object's lifetime is not seen.
    if (nodeTypesToEditAtInit == null) {
      nodeTypesToEditAtInit = new HashSet<String>();

      LogHelper.debugNote(LOGGER, CLASS,
       "getNodeTypesToEditAtInit: Initializing nodeTypesToEditAtInit", null);

      // fetch all configurations for this this topology that have change on create flag set
      String whereClause = "CLASSSTRUCTUREID in "
       + "(select " + WASMBO.A_PMZHBWSAEXI.CLASSSTRUCTUREID
       + " from " + WASMBO.PMZHBWSAEXI.PMZHBWSAEXI
       + " where " + WASMBO.A_PMZHBWSAEXI.CHANGE_ON_CREATE + " = 1"
       + " and " + WASMBO.A_PMZHBWSAEXI.TOPOLOGY_ID + " = " + topology.getUniqueIDValue() + ")";

      MboSetRemote classstructures = topology.getMboSet(
       "CLASSSTRUCTURE_for_init", "CLASSSTRUCTURE", whereClause);

      // add classstructure to set
      for (int i = 0; i < classstructures.count(); i++) {
        MboRemote classstructure = classstructures.getMbo(i);

        String classId = classstructure.getString("CLASSIFICATIONID");
        LogHelper.debugNote(LOGGER, CLASS,
         "getNodeTypesToEditAtInit: Adding classification ID " + classId, null);

        nodeTypesToEditAtInit.add(classId);
      }
    }

    nodeTypes = nodeTypesToEditAtInit;
    return nodeTypes;
  }

  /**
   * Returns true if the given template node has variable cardinality.
   * This is the case if the max cardinality is unbounded or
   * min and max cardinality differ.
   *
   * @param templateNode
   * @return true, if the node is variable, false otherwise
   * @throws RemoteException
   * @throws MXException
   */
  private boolean hasNodeVariableCardinality(TopologyNodeMboRemote templateNode) throws RemoteException, MXException {
    String methodName = "hasNodeVariableCardinality";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
    boolean hasVarCard = false;

    int minCard = templateNode.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
    int maxCard = templateNode.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
    boolean maxCardUnbounded = templateNode.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());

    // Example: min 1 and max 1 with bounded max gives false; min 1 and max 3, or any unbounded
    // max, gives true.
    if (maxCardUnbounded || minCard != maxCard) {
      hasVarCard = true;
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, "" + hasVarCard);
    return hasVarCard;
  }

  
  private void setNodeAttrValues(TopologyNodeMboRemote node) throws RemoteException, MXException {
    String methodName = "setNodeAttrValues";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    node.setNodeAttributeValues(nodeAttrValues);

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  
  
  /**
   * Creates a group template node that originates from the topology's template,
   * together with copies of all its child nodes.<br/>
   * <br/>
   * In principal, this method works like the normal copyFromTemplate procedure except that
   * we do not care about concrete cardinalities.
   *
   * @param templateNode
   * @param customization
   * @param targetNodeSet
   * @param level
   * @return
   * @throws RemoteException
   * @throws MXException
   */
  private TopologyNodeMboRemote copyTemplateNodeFromTemplate(
   TopologyNodeMboRemote templateNode, TopologyCustomizationMboRemote customization, MboSetRemote targetNodeSet, int level) throws RemoteException, MXException {
    String methodName = "copyTemplateNodeFromTemplate";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    LogHelper.debugNote(LOGGER, CLASS, "creating new group template node for original node " + templateNode.getUniqueIDValue() + "; level " + level, null);

    // create a new copy of template node
    TopologyNodeMboRemote newTemplateNode = null;
    // The duplicate keeps the fields of the original. Only the UUID and links are adjusted below.
    newTemplateNode = (TopologyNodeMboRemote) templateNode.duplicate(targetNodeSet);

    // assign the same UUID as the original node
    newTemplateNode.setValue(WASMBO.A_PMZHBWTN.UUID.toString(),
     templateNode.getString(WASMBO.A_PMZHBWTN.UUID.toString()));

    LogHelper.debugNote(LOGGER, CLASS, "New template node ID is " + newTemplateNode.getUniqueIDValue(), null);

    // save these information in the instantiation helper class
    instantiationHelper.addTemplateNodeInformation(newTemplateNode, templateNode.getUniqueIDValue(),
     level, true);

    // link to an enclosing group template node, if there is one
    LogHelper.debugNote(LOGGER, CLASS, "checking if the new group template node has to be linked to another group template node", null);
    // level + 1 restricts the search to enclosing group templates for this depth, so a node does
    // not link to itself.
    List<TopologyInstantiationHelper.GroupTemplateNodeInfo> gtInfos = instantiationHelper.getGroupTemplateNodes(templateNode.getUniqueIDValue(), level + 1);
    if (gtInfos.size() == 0) {
      // no enclosing group template node
      LogHelper.debugNote(LOGGER, CLASS, "No other group template nodes found. No linking necessary", null);
    }
    else if (gtInfos.size() == 1) {
      long gtnId = gtInfos.get(0).getGroupTemplateNodeId();
      LogHelper.debugNote(LOGGER, CLASS, "Found one group template node with ID " + gtnId + "; linking to node", null);
      newTemplateNode.setValue(WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString(), gtnId);

      // add instance node to instantiation map
      instantiationHelper.addGroupTemplateNodeInstanceLink(
       gtnId, newTemplateNode.getUniqueIDValue());
    }
    else if (gtInfos.size() > 1) {
      LogHelper.debugNote(LOGGER, CLASS, "Found multiple group template nodes; looking for node with closest related parent", null);

      List<TopologyNodeMboRemote> gtnNodes = new LinkedList<TopologyNodeMboRemote>();
      for (TopologyInstantiationHelper.GroupTemplateNodeInfo gtInfo: gtInfos) {
        gtnNodes.add(gtInfo.getNode());
      }

      TopologyNodeMboRemote gtn = getNodeWithClosestCommonParent(newTemplateNode,
       gtnNodes);

      if (gtn != null) {
        LogHelper.debugNote(LOGGER, CLASS, "Node with closest common parent is "
         + "node " + gtn.getUniqueIDValue(), null);

        // finally set the ID field to the group template node
        newTemplateNode.setValue(
         WASMBO.A_PMZHBWTN.GROUP_TEMPLATE_NODE_ID.toString(), gtn.getUniqueIDValue());

        // add instance node to instantiation map
        instantiationHelper.addGroupTemplateNodeInstanceLink(
         gtn.getUniqueIDValue(), newTemplateNode.getUniqueIDValue());
      }
      else {
        LogHelper.debugNote(LOGGER, CLASS, "No node with a common parent found.", null);
      }
    }

    // fix uniqueness group references
    if (uniquenessGroupIdMap != null) {
      fixUniquenessGroupReferences(newTemplateNode);
    }

    // copy resource allocation template
    if (newTemplateNode.getBoolean(WASMBO.A_PMZHBWTN.NEEDS_RESOURCE_ALLOCATION.toString())) {
      MboSetRemote sourceRarSet = templateNode.getMboSet(WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString());
      // Each template RAR is copied as a definition under the new group template, so the group
      // template carries the same RAR choices as the original.
      MboSetRemote targetRarSet = newTemplateNode.getMboSet(WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString());

      for (int i = 0; i < sourceRarSet.count(); i++) {
        RARMboRemote sourceRar = (RARMboRemote) sourceRarSet.getMbo(i);
        RARMboRemote newRar = (RARMboRemote) sourceRar.duplicateDefinition(targetRarSet);

        newTemplateNode.applyResourceAllocationRecord(newRar);
      }
    }

    // repeat this procedure for all children of the node
    MboSetRemote children = templateNode.getMboSet(WASMBO.R_PMZHBWTN.ALL_CHILDREN.toString());
    LogHelper.debugNote(LOGGER, CLASS, "Topology Node has " + children.count() + " children.", null);
    MboSetRemote childNodeSet = newTemplateNode.getMboSet(WASMBO.R_PMZHBWTN.ALL_CHILDREN.toString());
    for (int childNum = 0; childNum < children.count(); childNum++) {
      TopologyNodeMboRemote templateChildNode = (TopologyNodeMboRemote) children.getMbo(childNum);
      // Children are always copied as group templates too, one level deeper, ignoring their own
      // cardinality.
      copyTemplateNodeFromTemplate(templateChildNode, customization, childNodeSet, level + 1); // recursive call
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    return newTemplateNode;
  }
  
  
  /**
   * Finds the node with the closest related parent for a reference node,
   * eg. the parent must be nearest to the reference node parent as possible.<br/>
   * We state here that a common parent of any two retrieved objects must
   * be the SAME object!
   *
   * @param referenceNode
   * @param candidateNodes
   * @return
   * @throws RemoteException
   * @throws MXException
   */
  private TopologyNodeMboRemote getNodeWithClosestCommonParent(TopologyNodeMboRemote referenceNode,
   List<TopologyNodeMboRemote> candidateNodes) throws RemoteException, MXException {
    String methodName = "getNodeWithClosestCommonParent";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    TopologyNodeMboRemote matchingNode = null;

    LogHelper.debugNote(LOGGER, CLASS, "Reference node: " + referenceNode.getUniqueIDValue(), null);

    // Only a TopologyNodeMbo owner counts as a parent. A node directly under the topology has
    // none, and the method returns null.
    TopologyNodeMboRemote referenceOwner = (
     (referenceNode.getOwner() != null && referenceNode.getOwner() instanceof TopologyNodeMboRemote) ?
      (TopologyNodeMboRemote) referenceNode.getOwner() : null);

    if (referenceOwner != null) {
      // we have to find out the number of "steps" to go up in the topology
      // so that both reference nodes and candidate node have the same parent node

      // map key: original candidate node
      // map value: candidate owner node which is parent of original candidate node
      // The size of the map can at maximum the size of candidateNodes.
      Map<TopologyNodeMboRemote,TopologyNodeMboRemote> candidateOwners =
       new HashMap<TopologyNodeMboRemote,TopologyNodeMboRemote>();

      for (TopologyNodeMboRemote candidateNode: candidateNodes) {
        MboRemote candidateOwner = candidateNode.getOwner();
        // Candidates without a node parent are dropped at once and can never match.
        if (candidateOwner != null && candidateOwner instanceof TopologyNodeMboRemote) {
          candidateOwners.put(candidateNode, (TopologyNodeMboRemote) candidateOwner);
        }
      }

      // walk up the reference node chain until we reach the head of the topology,
      // and for each step, walk up all candidate node chains by one step

      while (referenceOwner != null) {
        LogHelper.debugNote(LOGGER, CLASS, "Checking reference parent node " + referenceOwner.getUniqueIDValue(), null);

        // All candidate chains advance one step per reference step. For example, if the reference
        // parent chain is A -> B and candidate X has parent C with grandparent B, then step one
        // compares A with C (no match, X advances to B) and step two compares B with B and returns
        // X.
        for (Iterator<TopologyNodeMboRemote> candidateIt = candidateOwners.keySet().iterator();
         candidateIt.hasNext();) {
          TopologyNodeMboRemote candidateNode = candidateIt.next();
          LogHelper.debugNote(LOGGER, CLASS, "Checking candidate node " + candidateNode.getUniqueIDValue(), null);

          TopologyNodeMboRemote candidateOwner = candidateOwners.get(candidateNode);
          LogHelper.debugNote(LOGGER, CLASS, "Checking candidate owner node " + candidateOwner.getUniqueIDValue(), null);

          // Nodes are compared by unique ID rather than by object identity, because different
          // remote references can stand for the same record.
          if (candidateOwner.getUniqueIDValue() == referenceOwner.getUniqueIDValue()) {
            LogHelper.debugNote(LOGGER, CLASS, "Found matching node", null);

            matchingNode = candidateNode;
            break;
          }
          else {
            // advance the candidate node
            MboRemote newCandidateOwner = candidateOwner.getOwner();
            if (newCandidateOwner != null && newCandidateOwner instanceof TopologyNodeMboRemote) {
              candidateOwners.put(candidateNode, (TopologyNodeMboRemote) newCandidateOwner);
            }
            else {
              // remove entry
              candidateIt.remove();
            }
          }
        }
        // if we found a matching node, we break the loop
        if (matchingNode != null) {
          break;
        }

        // advance the reference node chain
        referenceOwner = (
         (referenceOwner.getOwner() != null && referenceOwner.getOwner() instanceof TopologyNodeMboRemote) ?
          (TopologyNodeMboRemote) referenceOwner.getOwner() : null);
      }
    }
    else {
      // in this case, we do not have any parent node and therefore no other commonly related
      // nodes at all
      LogHelper.debugNote(LOGGER, CLASS, "Reference node does not have a parent node.", null);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    return matchingNode;
  }




  /**
   * Initializes the template node information in the instantiation helper class
   * for the given node and all its children.
   *
   * @param templateNode
   * @param level
   * @throws RemoteException
   * @throws MXException
   */
  private void initTemplateNodeInformation(TopologyNodeMboRemote templateNode, int level) throws RemoteException, MXException {
    String methodName = "initTemplateNodeInformation";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    LogHelper.debugNote(LOGGER, CLASS, "creating template node informtion for node " + templateNode.getUniqueIDValue() + "; level " + level, null);

    // save template node information
    instantiationHelper.addTemplateNodeInformation(templateNode,
     templateNode.getUniqueIDValue(), level, false);

    // repeat for all child nodes
    MboSetRemote children = templateNode.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
    LogHelper.debugNote(LOGGER, CLASS, "Topology Node has " + children.count() + " children.", null);
    for (int childNum = 0; childNum < children.count(); childNum++) {
      TopologyNodeMboRemote childNode = (TopologyNodeMboRemote) children.getMbo(childNum);
      initTemplateNodeInformation(childNode, level + 1); // recursive call
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Copies a given source node and all its children to the given target set.
   * This method copies nodes as they are, without applying cardinalities.
   *
   * @param sourceNode
   * @param targetNodeSet
   * @throws RemoteException
   * @throws MXException
   */
  private void copyNode(TopologyNodeMboRemote sourceNode, MboSetRemote targetNodeSet) throws RemoteException, MXException {
    String methodName = "copyNode";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // copyNode duplicates nodes as they are: no cardinality, personalization or state changes are
    // applied.
    TopologyNodeMboRemote newNode = (TopologyNodeMboRemote) sourceNode.duplicate(targetNodeSet);

    // keep the UUID of the source node
    newNode.setValue(WASMBO.A_PMZHBWTN.UUID.toString(),
     sourceNode.getString(WASMBO.A_PMZHBWTN.UUID.toString()));

    // mark original node and new copied instance for instantiation
    instantiationHelper.addOrigNodeToCopiedNodeMapping(sourceNode.getUniqueIDValue(),
     newNode.getUniqueIDValue());

    // if the node has a resource allocation template,
    // duplicate it to the new node
    if (newNode.getBoolean(WASMBO.A_PMZHBWTN.NEEDS_RESOURCE_ALLOCATION.toString())
     && newNode.getBoolean(
     WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())) {

      MboSetRemote sourceRarSet = sourceNode
         .getMboSet(WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString());

     MboSetRemote targetRarSet = newNode
         .getMboSet(WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString());

     for (int i = 0; i < sourceRarSet.count(); i++) {
        RARMboRemote sourceRar = (RARMboRemote) sourceRarSet.getMbo(i);
        RARMboRemote newRar = (RARMboRemote) sourceRar.duplicateDefinition(targetRarSet);

        newNode.applyResourceAllocationRecord(newRar);
      }
    }

    // link the uniqueness groups
    fixUniquenessGroupReferences(newNode);

    // copy all child nodes
    MboSetRemote children = sourceNode.getMboSet(WASMBO.R_PMZHBWTN.ALL_CHILDREN.toString());
    LogHelper.debugNote(LOGGER, CLASS, "Topology Node has " + children.count() + " children.", null);
    MboSetRemote childNodeSet = newNode.getMboSet(WASMBO.R_PMZHBWTN.ALL_CHILDREN.toString());
    for (int childNum = 0; childNum < children.count(); childNum++) {
      TopologyNodeMboRemote sourceChildNode = (TopologyNodeMboRemote) children.getMbo(childNum);
      copyNode(sourceChildNode, childNodeSet);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Replaces the fixed uniqueness group ID in the given node's
   * uniqueness definitions by the ID that this uniqueness group got by the
   * copy procedure from the source topology to the current topology.
   *
   * @param newNode
   * @throws RemoteException
   * @throws MXException
   */
  private void fixUniquenessGroupReferences(TopologyNodeMboRemote newNode) throws RemoteException, MXException {
    String methodName = "fixUniquenessGroupReferences";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // Nodes without a CLASSSTRUCTUREID have no specification entries, so there are no uniqueness
    // definitions to fix.
    if (! newNode.isNull(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString())) {
      MboSetRemote specEntries = newNode.getMboSet(
       WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());

      for (int i = 0; i < specEntries.count(); i++) {
        MboRemote specEntry = specEntries.getMbo(i);

        // copy the referenced uniqueness group ID from the topology to the uniqueness definition copy
        MboRemote udef = specEntry.getMboSet(
         WASMBO.R_PMZHBWTNSPEC.UNIQUENESS_DEFINITION.toString()).getMbo(0);

        // A null or zero group ID means the definition has no scope group, so nothing is remapped.
        // Only a non-zero ID is looked up in the map.
        if (! udef.isNull(WASMBO.A_PMZHBWATUD.UNIQUENESS_SCOPE_GROUP_ID.toString())
         && udef.getLong(WASMBO.A_PMZHBWATUD.UNIQUENESS_SCOPE_GROUP_ID.toString()) != 0) {

          long groupId = udef.getLong(WASMBO.A_PMZHBWATUD.UNIQUENESS_SCOPE_GROUP_ID.toString());
          LogHelper.debugNote(LOGGER, CLASS, "scope group ID is not null: " + groupId, null);

          // Every group ID referenced by a uniqueness definition must be a key in
          // uniquenessGroupIdMap, because unboxing the result of get into a long fails with a
          // NullPointerException when the key is absent. copyUniquenessGroupsFromTopology must
          // therefore have copied all groups of the source topology before any node reaches this
          // method.
          long newGroupId = uniquenessGroupIdMap.get(groupId);
          LogHelper.debugNote(LOGGER, CLASS, "setting new scope group ID: " + newGroupId, null);

          udef.setValue(WASMBO.A_PMZHBWATUD.UNIQUENESS_SCOPE_GROUP_ID.toString(), newGroupId);
        }

        // Null or zero means no alias group, and only non-zero IDs are translated to the copied
        // group.
        if (! udef.isNull(WASMBO.A_PMZHBWATUD.ATTR_NAME_ALIAS_GROUP_ID.toString())
         && udef.getLong(WASMBO.A_PMZHBWATUD.ATTR_NAME_ALIAS_GROUP_ID.toString()) != 0) {

          long groupId = udef.getLong(WASMBO.A_PMZHBWATUD.ATTR_NAME_ALIAS_GROUP_ID.toString());
          LogHelper.debugNote(LOGGER, CLASS, "attr name alias group ID is not null: " + groupId, null);

          // Same precondition as the scope group: the alias group ID must have been mapped by
          // copyUniquenessGroupsFromTopology, or unboxing the missing value throws a
          // NullPointerException.
          long newGroupId = uniquenessGroupIdMap.get(groupId);
          LogHelper.debugNote(LOGGER, CLASS, "setting new attr name alias group ID: " + newGroupId, null);

          udef.setValue(WASMBO.A_PMZHBWATUD.ATTR_NAME_ALIAS_GROUP_ID.toString(), newGroupId);
        }
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  private Map<String, Long> personalizationNums = null;

  // node attribute values entered for init/copy
  private Map<String, String> nodeAttrValues = null;

  /**
   * Performs instance-specific personalization of a given node.
   * For this, the StringPersonalizationHelper class is used.
   *
   * @param newNode
   * @throws RemoteException
   * @throws MXException
   */
  private void personalizeNode(TopologyNodeMboRemote newNode) throws RemoteException, MXException {
    String methodName = "personalizeNode";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // nodePersNums is shared by the name and all spec values of one node. Numbers drawn for the
    // name can then be reused for the same node's attributes.
    Map<String, Long> nodePersNums = new HashMap<String, Long>();
    StringPersonalizationHelper persHelper = null;

    String nodeName = newNode.getString(WASMBO.A_PMZHBWTN.NAME.toString());
    persHelper = new StringPersonalizationHelper(nodeName, personalizationNums);

    String personalizedNodeName = persHelper.getPersonalizedString(nodePersNums);
    // The name is written only when personalization changed it, so unchanged nodes get no field
    // update.
    if (! nodeName.equals(personalizedNodeName)) {
      LogHelper.debugNote(LOGGER, CLASS, "Personalizing name: " + nodeName
       + " -> " + personalizedNodeName, null);

      newNode.setValue(WASMBO.A_PMZHBWTN.NAME.toString(), personalizedNodeName);
    }

    if (! newNode.isNull(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString())) {
      MboSetRemote specEntries = newNode.getMboSet(
       WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());

      for (int i = 0; i < specEntries.count(); i++) {
        MboRemote specEntry = specEntries.getMbo(i);

        String entryName = specEntry.getString(
         WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString());
        String alnValue = specEntry.getString(
         WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());

        // Only alphanumeric values are personalized. A null value is skipped.
        if (alnValue != null) {
          persHelper = new StringPersonalizationHelper(alnValue, personalizationNums);

          String newAlnValue = persHelper.getPersonalizedString(nodePersNums);
          if (! alnValue.equals(newAlnValue)) {
            LogHelper.debugNote(LOGGER, CLASS, "Personalizing spec entry "
             + entryName + ": " + alnValue + " -> " + newAlnValue, null);

            specEntry.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(),
             newAlnValue);
          }
        }
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Get the node cardinality of a given template node for the current
   * instance.
   * This method is used when instance copies from templates are created.
   *
   * @param templateNode
   * @param customization
   * @return
   * @throws MXException
   * @throws RemoteException
   */
  private int getNodeCardinality(MboRemote templateNode,
   MboRemote customization) throws RemoteException, MXException {
    int cardinality = 1;

    int minCard = templateNode.getInt(
     WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
    int maxCard = templateNode.getInt(
     WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());

    boolean maxCardUnbounded = templateNode.getBoolean(
     WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());

    // if min card = max card and max card is bounded,
    // then the cardinality is always the same, we do not need a customization item

    // if a node has variable cardinality (unbounded or min != max),
    // a customization item is needed

    if (maxCardUnbounded || minCard != maxCard) {
      // in this case, check for a customization item for the node

      int topologyNodeId = templateNode.getInt(
       WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());

      MboRemote customizationItem = null;

      // A null customization is allowed, but a variable node then always ends in the exception
      // below.
      if (customization != null) {
        customizationItem =
         TopologyCustomizationMbo.getCardinalityCustomizationItem(
         customization, topologyNodeId);
      }

      if (customizationItem == null) {
        // no item for this node found!

        long serviceInstanceId = getLong(
         WASMBO.A_PMZHBWTOPO.OWNER_ID.toString());
        String serviceInstanceName = "";
        MboSetRemote siSet = getMboSet(
         WASMBO.R_PMZHBWTOPO.SERVICE_INSTANCE.toString());
        // The name stays empty when the topology is not owned by a service instance. The exception
        // is still thrown.
        if (siSet.count() > 0) {
          MboRemote si = siSet.getMbo(0);
          serviceInstanceName = si.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
        }

        LogHelper.errorNote(LOGGER, CLASS,
         "No customization item found for node with variable cardinality."
         + " TopologyNode ID: " + templateNode.getUniqueIDValue()
         + "; ServiceInstance ID: " + serviceInstanceId, null);

        throw new PmZhbApplicationException("ctjzh", "CTJZH3200E",
         new Object[] {templateNode.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
          templateNode.getUniqueIDValue(), serviceInstanceName,
          serviceInstanceId});
      }
      else {
        // The customized value is used as is; it is not checked against the min or max bounds
        // here.
        cardinality = customizationItem.getInt(
         WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString());
      }
    }
    else {
      cardinality = minCard;
    }

    return cardinality;
  }

  /**
   * Retrieves a resource allocation template for a concrete node
   * from a customization object, based on the node's RAR templates.
   *
   * @param templateNode
   * @param customization
   * @return
   * @throws RemoteException
   * @throws MXException
   */
  private RARMboRemote getTemplateResourceAllocationRecord(
   TopologyNodeMboRemote templateNode, TopologyCustomizationMboRemote customization)
   throws RemoteException, MXException {
    String methodName = "getTemplateResourceAlloctionRecord";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    RARMboRemote templateRar = null;

    MboSetRemote rarSet = templateNode.getMboSet(
     WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString());

    // With exactly one RAR there is nothing to choose. With zero RARs the result is null and no
    // exception is thrown.
    if (rarSet.count() == 1) {
      // only one configuration selectable, as there
      // were not choice to make, we can directly select it
      templateRar = (RARMboRemote) rarSet.getMbo(0);
    }
    else if (rarSet.count() > 1) {
      // check if a selection has been specified
      int templateNodeId = templateNode.getInt(
       WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());

      if (customization != null) {
        MboRemote customizationItem =
         TopologyCustomizationMbo.getResourceAllocationCustomizationItem(
         customization, templateNodeId);
        if (customizationItem != null) {
          MboSetRemote customizationRarSet =
           customizationItem.getMboSet(
           WASMBO.R_PMZHBWTOCUI.RESOURCE_ALLOCATION_RECORD.toString());

          // Only a customization item with exactly one RAR selects a template. Zero or several are
          // treated like no selection and lead to the exception below.
          if (customizationRarSet.count() == 1) {
            RARMboRemote customizationRar = (RARMboRemote)
             customizationRarSet.getMbo(0);

            int customizationRarId = customizationRar.getInt(
             WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString());

            // The RAR is looked up in the node's RAR set by its ID,
            // using integration keys.

            String[] integrationKeys = {
             WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString()
            };
            String[] integrationKeyValues = {
             "" + customizationRarId
            };

            templateRar = (RARMboRemote)
             rarSet.findByIntegrationKey(integrationKeys, integrationKeyValues);
          }
        }
      }

      // Reached only when the node has several RARs and none could be selected.
      if (templateRar == null) {
        long serviceInstanceId = getLong(
         WASMBO.A_PMZHBWTOPO.OWNER_ID.toString());
        String serviceInstanceName = "";
        MboSetRemote siSet = getMboSet(
         WASMBO.R_PMZHBWTOPO.SERVICE_INSTANCE.toString());
        if (siSet.count() > 0) {
          MboRemote si = siSet.getMbo(0);
          serviceInstanceName = si.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
        }

        LogHelper.errorNote(LOGGER, CLASS,
         "No customization item found for node with variable resource allocation."
         + " TopologyNode ID: " + templateNodeId
         + "; ServiceInstance ID: " + serviceInstanceId, null);

        throw new PmZhbApplicationException("ctjzh",
         "CTJZH3201E", new Object[] {
          templateNode.getString(
          WASMBO.A_PMZHBWTN.NAME.toString()),
          templateNode.getUniqueIDValue(),
          serviceInstanceName, serviceInstanceId});
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    return templateRar;
  }

  /**
   * Applies the resource allocation template from a template node
   * to a new instance node.
   * This method clones the RAR object to the instance node.
   *
   * @param newNode
   * @param templateRar
   * @param forTemplateNode
   * @throws RemoteException
   * @throws MXException
   */
  private void applyResourceAllocationTemplate(TopologyNodeMboRemote newNode,
   RARMboRemote templateRar, boolean forTemplateNode) throws RemoteException, MXException {
    String methodName = "applyResourceAllocationTemplate";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // create a new RAR object as instance RAR
    MboSetRemote rarTargetSet = newNode.getMboSet(WASMBO.R_PMZHBWTN.INSTANCE_RES_ALLOC_RECORD.toString());
    // A new instance RAR is created for every node instance, so instances never share one RAR
    // record.
    RARMboRemote newRar = (RARMboRemote) templateRar.duplicate(rarTargetSet);

    newNode.applyResourceAllocationRecord(newRar);

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Instantiates a single template node (and its children) that is selected
   * for instantiation. It is called when creation requirements
   * in a management plan require to create new nodes.
   * This method also handles personalization of nodes.
   *
   * @param templateNodeId
   * @param customization
   * @throws RemoteException
   * @throws MXException
   */
  private void instantiateNode(long templateNodeId, TopologyCustomizationMboRemote customization) throws RemoteException, MXException {
    String methodName = "instantiateNode";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // The counters are reloaded for every node. This way the values saved by the previous
    // instantiateNode call are picked up before the next node is personalized.
    initPersonalizationNumbers();

    LogHelper.debugNote(LOGGER, CLASS, "Template node ID is " + templateNodeId, null);

    TopologyNodeMboSetRemote nodesSet = (TopologyNodeMboSetRemote)
     getMboSet(WASMBO.R_PMZHBWTOPO.TEMPLATE_NODES.toString());

    String[] integrationKeys = {
     WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()
    };
    String[] integrationKeyValues = {
     "" + templateNodeId
    };

    TopologyNodeMboRemote templateNode = (TopologyNodeMboRemote)nodesSet.findByIntegrationKey(integrationKeys, integrationKeyValues);

    if (templateNode != null) {
      // if the node has a parent node, the new instances are created
      // as children of that parent node

      MboSetRemote targetNodeSet = nodesSet;
      // A null or zero PARENT_NODE_ID marks a top node. Its instances go into TEMPLATE_NODES
      // itself, while all others are added to the parent's children.
      if (! templateNode.isNull(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString())
       && templateNode.getInt(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString()) != 0) {
        TopologyNodeMboRemote parentNode = (TopologyNodeMboRemote)
         templateNode.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString()).getMbo(0);
        targetNodeSet = parentNode.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
      }

      // for the template node and all its potential children, create instances
      copyNodeFromTemplate(templateNode, customization, targetNodeSet, true);

      // Saved only when a template node was found. If the ID does not match, the counters stay
      // unchanged and nothing is created.
      savePersonalizationNumbers();
    }
    else {
      // A missing template node is only logged, so an unmatched creation requirement silently
      // creates nothing.
      LogHelper.errorNote(LOGGER, CLASS, "Could not find template node with ID "
       + templateNodeId + ". Doing nothing.", null);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Retrieve the personalization information from the topology.
   * 
   * @throws RemoteException
   * @throws MXException
   */
  private void initPersonalizationNumbers() throws RemoteException, MXException {
    String methodName = "initPersonalizationNumbers";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
    
    personalizationNums = StringPersonalizationHelper.getPersonalizationInfoFromTopology(this);
    
    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }
  
  /**
   * Saves the state of the personalization numbers to the topology.
   * @throws MXException 
   * @throws RemoteException 
   */
  private void savePersonalizationNumbers() throws RemoteException, MXException {
    String methodName = "savePersonalizationNumbers";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
    
    StringPersonalizationHelper.savePersonalizationInfoToTopology(
        personalizationNums, this);
    
    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Checks if the resource allocation of all resource nodes
   * is set up, and returns boolean about its state.
   *
   * @return
   * @throws RemoteException
   * @throws MXException
   */
  public boolean isResourceAllocationSatisfied() throws RemoteException, MXException {
    String methodName = "isResourceAllocationSatisfied";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
    boolean satisfied = true;

    MboSetRemote resourceNodes = getMboSet(WASMBO.R_PMZHBWTOPO.RESOURCE_NODES.toString());

    for (int i = 0; i < resourceNodes.count(); i++) {
      MboRemote node = resourceNodes.getMbo(i);

      MboSetRemote rarSet = node.getMboSet(WASMBO.R_PMZHBWTN.INSTANCE_RES_ALLOC_RECORD.toString());
      if (rarSet.count() > 0) {
        MboRemote rar = rarSet.getMbo(0);
        if (rar.isNull(WASMBO.A_PMZHBWRAR.HASCI.toString())
         || ! rar.getBoolean(WASMBO.A_PMZHBWRAR.HASCI.toString())) {

          satisfied = false;
          break;
        }
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    return satisfied;
  }

  
  
  /**
   * Expands the topology according to the creation requirements of the
   * given management plan and assigns resources according
   * to templates. Afterwards the template relations are instantiated
   * and the instantiation record is filled.
   *
   * @param managementPlan
   * @param customization
   * @param instantiationRecord
   * @param contextId
   * @throws RemoteException
   * @throws MXException
   */
  public void expandTopology(ManagementPlanMboRemote managementPlan,
    TopologyCustomizationMboRemote customization, TopologyInstantiationRecordMboRemote instantiationRecord, long contextId) throws RemoteException, MXException {
    String methodName = "expandTopology";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // call the topology initialization helper
    instantiationHelper = new TopologyInstantiationHelper(
     TopologyInstantiationHelper.ProcessingMode.EXPAND_TOPOLOGY);

    // aggregate the creation requirements of the management plan,
    // sorted by variability group

    TopologyInstanceHelper topoHelper = new TopologyInstanceHelper();

    Map<Long,List<TopologyNodeMboRemote>> reqsByGroup = topoHelper
     .getCreationRequirementsByVariabilityGroup(null, this, managementPlan);

    // iterate through all creation requirements for each node
    for (long groupRootNodeId: reqsByGroup.keySet()) {
      LogHelper.debugNote(LOGGER, CLASS, "Processing CREATION requirement for group"
       + " below node " + groupRootNodeId, null);

      List<TopologyNodeMboRemote> groupNodes = reqsByGroup.get(groupRootNodeId);

      for (TopologyNodeMboRemote node: groupNodes) {
        LogHelper.debugNote(LOGGER, CLASS, "Processing node "
         + node.getUniqueIDValue(), null);

        // A node whose parent is not the group root is a descendant of another requirement node.
        // copyNodeFromTemplate already creates it recursively, so processing it here would
        // duplicate it.
        if (! node.isNull(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString())
         && node.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString())
         != groupRootNodeId) {

          // we only want to process TOP nodes of the group!
          continue;
        }
        LogHelper.debugNote(LOGGER, CLASS, "Node is a top node within its group.", null);

        // populate template node information
        initTemplateNodeInformation(node, 0);

        // Note: This method internally adds entries to the instantiation helper.
        instantiateNode(node.getUniqueIDValue(), customization);
      }
    }

    // before copying relations, we need to persist the MboSet!
    LogHelper.debugNote(LOGGER, CLASS, "Commiting Topology MboSet transaction", null);
    // The topology set is saved before relations are instantiated. The relation code queries nodes
    // with fresh getMboSet calls on TOPOLOGY_ID, and those only see nodes that have been written
    // to the database.
    this.getThisMboSet().getMXTransaction().save();

    // Now, iterate through the template relationships and instantiate
    // them according to the various cases!
    instantiateTopologyRelations_Modification();

    // now fill the topology instantiation record
    fillTopologyInstantiationRecord(instantiationRecord);

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Retrieves the template node being related
   * by a management plan topology requirement.
   * This method supports both new refobject field based as
   * well as legacy CLASSSTRUCTUREID based identification of
   * the target node.
   *
   * @param topologyRequirement
   * @return
   * @throws RemoteException
   * @throws MXException
   */
  private MboRemote getMatchingTemplateNode(
   ManagementPlanTopologyRequirementMboRemote topologyRequirement)
   throws RemoteException, MXException {
    String methodName = "getMatchingTemplateNode";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    MboRemote templateNode = null;

    if (! topologyRequirement.isNull(
     SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString())) {

      LogHelper.debugNote(LOGGER, CLASS, "Processing " +
       "ManagementPlanTopologyRequirement using a template node pointer.", null);

      long nodeId = topologyRequirement.getLong(
       SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString());
      LogHelper.debugNote(LOGGER, CLASS, "Looking up node with ID " +
       nodeId, null);

      MboSetRemote nodeSet = topologyRequirement.getMboSet(
       SCMBO.R_PMZHBSMPTR.TOPOLOGY_NODE.toString());

      LogHelper.debugNote(LOGGER, CLASS, "Found " + nodeSet.count() +
       " nodes", null);

      if (nodeSet.count() > 0) {
        templateNode = nodeSet.getMbo(0);
      }
      else {
        String topologyName = getString(
         WASMBO.A_PMZHBWTOPO.NAME.toString());

        LogHelper.errorNote(LOGGER, CLASS, "No template node with ID " + nodeId +
         " found for topology " + topologyName + getUniqueIDValue(), null);

        throw new PmZhbApplicationException("ctjzh", "CTJZH3223E",
         new Object[] {
          nodeId, topologyName, getUniqueIDValue()});
      }
    }
    else {
      // This is a legacy service definition that uses the
      // CLASSSTRUCTUREID field - process it accordingly.

      LogHelper.warnNote(LOGGER, CLASS, "Processing legacy service definition"
       + " that uses PMZHBSMPTR.CLASSSTRUCTUREID!", null);

      MboSetRemote templateNodes = getMboSet(
       WASMBO.R_PMZHBWTOPO.TEMPLATE_NODES.toString());

      Set<MboRemote> matchingTemplateNodes = new HashSet<MboRemote>();

      String nodeClassificationId = topologyRequirement.getString(
       SCMBO.A_PMZHBSMPTR.CLASSSTRUCTUREID.toString());

      for (int j = 0; j < templateNodes.count(); j++) {
        TopologyNodeMboRemote node = (TopologyNodeMboRemote)
         templateNodes.getMbo(j);
        if  (node.getClassificationID()
         .equalsIgnoreCase(nodeClassificationId)) {

          matchingTemplateNodes.add(node);
        }
      }

      LogHelper.debugNote(LOGGER, CLASS, "Found " + matchingTemplateNodes.size() +
       " matching template nodes.", null);

      if (matchingTemplateNodes.size() != 1) {
        LogHelper.warnNote(LOGGER, CLASS, "Expected to find 1 template node but"
         + " found " + matchingTemplateNodes.size(), null);
      }

      if (matchingTemplateNodes.size() > 0) {
        templateNode = matchingTemplateNodes.iterator().next();
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, "" + templateNode);
    return templateNode;
  }

  /**
   * Retrieves the instance node being related
   * by a management plan topology requirement.
   * This method supports both new refobject field based as
   * well as legacy CLASSSTRUCTUREID based identification of
   * the target node.
   *
   * @param topologyRequirement
   * @return
   * @throws RemoteException
   * @throws MXException
   */
  private MboRemote getMatchingInstanceNode(
   ManagementPlanTopologyRequirementMboRemote topologyRequirement)
   throws RemoteException, MXException {

    String methodName = "getMatchingInstanceNode";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    MboRemote instanceNode = null;

    if (! topologyRequirement.isNull(
     SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString())) {

      LogHelper.debugNote(LOGGER, CLASS, "Processing " +
       "ManagementPlanTopologyRequirement using a template node pointer.", null);

      long nodeId = topologyRequirement.getLong(
       SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString());
      LogHelper.debugNote(LOGGER, CLASS, "Looking up node with ID " +
       nodeId, null);

      MboSetRemote nodeSet = topologyRequirement.getMboSet(
       SCMBO.R_PMZHBSMPTR.TOPOLOGY_NODE.toString());

      LogHelper.debugNote(LOGGER, CLASS, "Found " + nodeSet.count() +
       " nodes", null);

      if (nodeSet.count() > 0) {
        instanceNode = nodeSet.getMbo(0);
      }
      else {
        String topologyName = getString(
         WASMBO.A_PMZHBWTOPO.NAME.toString());

        LogHelper.errorNote(LOGGER, CLASS, "No template node with ID " + nodeId +
         " found for topology " + topologyName + getUniqueIDValue(), null);

        throw new PmZhbApplicationException("ctjzh", "CTJZH3223E",
         new Object[] {
          nodeId, topologyName, getUniqueIDValue()});
      }
    }
    else {
      // This is a legacy service definition that uses the
      // CLASSSTRUCTUREID field - process it accordingly.

      LogHelper.warnNote(LOGGER, CLASS, "Processing legacy service definition"
       + " that uses PMZHBSMPTR.CLASSSTRUCTUREID!", null);

      MboSetRemote nodes = getMboSet(
       WASMBO.R_PMZHBWTOPO.NODES.toString());

      Set<MboRemote> matchingInstanceNodes = new HashSet<MboRemote>();

      String nodeClassificationId = topologyRequirement.getString(
       SCMBO.A_PMZHBSMPTR.CLASSSTRUCTUREID.toString());

      for (int j = 0; j < nodes.count(); j++) {
        TopologyNodeMboRemote node = (TopologyNodeMboRemote)
         nodes.getMbo(j);
        if  (node.getClassificationID()
         .equalsIgnoreCase(nodeClassificationId)) {

          matchingInstanceNodes.add(node);
        }
      }

      LogHelper.debugNote(LOGGER, CLASS, "Found " + nodes.count() +
       " matching instance nodes.", null);

      if (matchingInstanceNodes.size() != 1) {
        LogHelper.warnNote(LOGGER, CLASS, "Expected to find 1 instance node but"
         + " found " + matchingInstanceNodes.size(), null);
      }

      if (matchingInstanceNodes.size() > 0) {
        instanceNode = matchingInstanceNodes.iterator().next();
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, "" + instanceNode);
    return instanceNode;
  }

  /**
   * Performs attribute uniqueness resolution for node attributes on all
   * top nodes of this topology in state CREATING and their children.
   *
   * @throws RemoteException
   * @throws MXException
   */
  public void performNodeAttributeUniquenessResolution() throws RemoteException, MXException {
    String methodName = "performNodeAttributeUniquenessResolution";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    AttributeUniquenessResolver uniquenessResolver = new AttributeUniquenessResolver(this);

    MboSetRemote topNodes = getMboSet(WASMBO.R_PMZHBWTOPO.TOP_NODES.toString());
    for (int i = 0; i < topNodes.count(); i++) {
      TopologyNodeMboRemote node = (TopologyNodeMboRemote) topNodes.getMbo(i);

      if (node.getString(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString())
       .equals(TopologyNodeMboRemote.InstanceStates.CREATING.toString())) {

        // fix all specification entries for each node in this subtree
        performNodeAttributeUniquenessResolution(node, uniquenessResolver);
      }
    }
    uniquenessResolver.saveStringPersonalizationInformation();

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Performs node attribute uniqueness resolution for a single node and
   * its children, and saves the string personalization information afterwards.
   *
   * @param node
   * @throws RemoteException
   * @throws MXException
   */
  public void performNodeAttributeUniquenessResolution(
   TopologyNodeMboRemote node) throws RemoteException,
   MXException {
    String methodName = "performNodeAttributeUniquenessResolution(node)";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    AttributeUniquenessResolver uniquenessResolver = new AttributeUniquenessResolver(this);
    performNodeAttributeUniquenessResolution(node, uniquenessResolver);
    uniquenessResolver.saveStringPersonalizationInformation();

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * This method is the one actually doing the node attribute uniqueness resolution.
   * it is called by the other (public) method that are available in this class.
   *
   * @param node
   * @param uniquenessResolver
   * @throws RemoteException
   * @throws MXException
   */
  private void performNodeAttributeUniquenessResolution(TopologyNodeMboRemote node,
   AttributeUniquenessResolver uniquenessResolver) throws RemoteException, MXException {
    String methodName = "performNodeAttributeUniquenessResolution";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    uniquenessResolver.resolveAttributeUniqueness(node);

    MboSetRemote childNodes = node.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());

    for (int i = 0; i < childNodes.count(); i++) {
      TopologyNodeMboRemote child = (TopologyNodeMboRemote) childNodes.getMbo(i);

      performNodeAttributeUniquenessResolution(child, uniquenessResolver);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Checks if the topology has attribute uniqueness conflicts
   *
   * @return
   * @throws RemoteException
   * @throws MXException
   */
  public boolean hasAttributeUniquenessConflicts() throws RemoteException, MXException {
    String methodName = "hasAttributeUniquenessConflicts";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    boolean hasConflicts = false;

    MboSetRemote violationsSet = getMboSet(WASMBO.R_PMZHBWTOPO.VIOLATED_UNIQUENESS_DEFS.toString());
    hasConflicts = (violationsSet.count() > 0);

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    return hasConflicts;
  }

  /**
   * Expands the topology, using the given node attribute values
   * for the created nodes.
   *
   * @param managementPlan
   * @param customization
   * @param instantiationRecord
   * @param contextId
   * @param nodeAttrValues
   * @throws RemoteException
   * @throws MXException
   */
  public void expandTopology(ManagementPlanMboRemote managementPlan,
    TopologyCustomizationMboRemote customization, TopologyInstantiationRecordMboRemote instantiationRecord,
    long contextId, Map<String, String> nodeAttrValues) throws RemoteException, MXException {
    String methodName = "expandTopology";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // The values are kept in a field only for the duration of the call, because
    // copyNodeFromTemplate reads them deep in the recursion instead of receiving them as a
    // parameter.
    this.nodeAttrValues = nodeAttrValues;
    try {
      expandTopology(managementPlan, customization, instantiationRecord, contextId);
    } finally {
      // Cleared so that a later copy or expansion on the same object does not reuse these attribute
      // values.
      this.nodeAttrValues = null;
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }
  
  /**
   * Cardinality totals for one node while management plan requirements are being validated.
   */
  private class NodeCardinalityChangeData {
    public long nodeId;
    public String nodeName;
    public int minCard;
    public int maxCard;
    public boolean maxCardUnbounded;
    public int actualCard;
  }

  /**
   * Validates that the creation and deletion requirements of a management plan
   * do not violate the cardinality constraints of the affected nodes.
   *
   * @param topologyRequirements
   * @throws RemoteException
   * @throws MXException
   */
  public void validateTopologyModification(ManagementPlanTopologyRequirementMboSetRemote
      topologyRequirements) throws RemoteException, MXException {
    String methodName = "validateTopologyModification";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
    
    // map key: nodeId of node
    // map value: NCCD object
    Map<Long, NodeCardinalityChangeData> nodeCardChanges = new HashMap<Long, NodeCardinalityChangeData>();  
    
    // Iterate through all requirements and get all creation/deletion requirements that
    // modify a single node instance.
    // For each such requirement, load the NCCD from created map or create a new one
    // where the current actual cardinality is stored
    // and put it into the map.
    
    for (int i = 0; i < topologyRequirements.count(); i++) {
      // Requirements with states other than CREATION or SELFORDEL do not affect the cardinality
      // check.
      MboRemote req = topologyRequirements.getMbo(i);
      
      // log required instance state
      String rawReqInstState = req.getString(SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString());
      // The stored value is translated to its internal form first, because only internal values
      // are compared below.
      String reqInstState = getTranslator().toInternalString("PMZHBSMPTRTY", rawReqInstState);
      LogHelper.debugNote(LOGGER, CLASS, "Required instance state "
       + reqInstState, null);
      
      // check required node instance state
      if (reqInstState.equals(RequiredInstanceState.CREATION.toString())) {
        // first, the good case:
        // try to retrieve template node...
        MboRemote node = getMatchingTemplateNode((ManagementPlanTopologyRequirementMboRemote) req);
        
        if (node != null) {
          LogHelper.debugNote(LOGGER, CLASS, "Found template node " + node.getUniqueIDValue(), null);
            
          // One entry per node gathers all requirements for that node. For example, two CREATION
          // requirements on a template with 3 instances give an actual count of 5.
          NodeCardinalityChangeData nccd = null;
          if (nodeCardChanges.containsKey(node.getUniqueIDValue())) {
            LogHelper.debugNote(LOGGER, CLASS, "NCCD exists", null);
            nccd = nodeCardChanges.get(node.getUniqueIDValue());
          }
          else {
            LogHelper.debugNote(LOGGER, CLASS, "Creating new NCCD", null);
            
            nccd = new NodeCardinalityChangeData();
            nccd.nodeId = node.getUniqueIDValue();
            nccd.nodeName = node.getString(WASMBO.A_PMZHBWTN.NAME.toString());
           
            nccd.minCard = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
            nccd.maxCard = node.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
            nccd.maxCardUnbounded = node.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());
              
            MboSetRemote groupNodeInstances = node.getMboSet(WASMBO.R_PMZHBWTN.GROUP_NODE_INSTANCES.toString());
            // For a template node, the current count is the number of its group instances.
            nccd.actualCard = groupNodeInstances.count();
          }
            
          // handle node creation
          nccd.actualCard++;
          LogHelper.debugNote(LOGGER, CLASS, "Storing NCCD: min "
            + nccd.minCard + "; max " + nccd.maxCard + "; maxCardUnbounded "
            + nccd.maxCardUnbounded + "; actual " + nccd.actualCard, null);
            
          nodeCardChanges.put(node.getUniqueIDValue(), nccd);
        }
        else {
          // ugly case:
          // try to retrieve instance node
          node = getMatchingInstanceNode((ManagementPlanTopologyRequirementMboRemote) req);
          
          if (node != null) {
            LogHelper.debugNote(LOGGER, CLASS, "Found instance node " + node.getUniqueIDValue(), null);
            
            NodeCardinalityChangeData nccd = null;
            if (nodeCardChanges.containsKey(node.getUniqueIDValue())) {
              LogHelper.debugNote(LOGGER, CLASS, "NCCD exists", null);
              nccd = nodeCardChanges.get(node.getUniqueIDValue());
            }
            else {
              LogHelper.debugNote(LOGGER, CLASS, "Creating new NCCD", null);
              
              nccd = new NodeCardinalityChangeData();
              nccd.nodeId = node.getUniqueIDValue();
              nccd.nodeName = node.getString(WASMBO.A_PMZHBWTN.NAME.toString());
             
              nccd.minCard = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
              nccd.maxCard = node.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
              nccd.maxCardUnbounded = node.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());
              
              // An instance node starts at 1, meaning itself. One CREATION then yields 2, which is
              // compared against that node's own bounds.
              nccd.actualCard = 1;
            }
            
            // handle node creation
            nccd.actualCard++;
            LogHelper.debugNote(LOGGER, CLASS, "Storing NCCD: min "
              + nccd.minCard + "; max " + nccd.maxCard + "; maxCardUnbounded "
              + nccd.maxCardUnbounded + "; actual " + nccd.actualCard, null);
            
            nodeCardChanges.put(node.getUniqueIDValue(), nccd);  
          }
        }
      } 
      else if (reqInstState.equals(RequiredInstanceState.SELFORDEL.toString())) {
        // first, the good case:
        // try to retrieve template node...
        MboRemote node = getMatchingTemplateNode((ManagementPlanTopologyRequirementMboRemote) req);
        
        if (node != null) {
          LogHelper.debugNote(LOGGER, CLASS, "Found template node " + node.getUniqueIDValue(), null);
          
          NodeCardinalityChangeData nccd = null;
          if (nodeCardChanges.containsKey(node.getUniqueIDValue())) {
            LogHelper.debugNote(LOGGER, CLASS, "NCCD exists", null);
            nccd = nodeCardChanges.get(node.getUniqueIDValue());
          }
          else {
            LogHelper.debugNote(LOGGER, CLASS, "Creating new NCCD", null);
            
            nccd = new NodeCardinalityChangeData();
            nccd.nodeId = node.getUniqueIDValue();
            nccd.nodeName = node.getString(WASMBO.A_PMZHBWTN.NAME.toString());
           
            nccd.minCard = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
            nccd.maxCard = node.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
            nccd.maxCardUnbounded = node.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());
              
            MboSetRemote groupNodeInstances = node.getMboSet(WASMBO.R_PMZHBWTN.GROUP_NODE_INSTANCES.toString());
            nccd.actualCard = groupNodeInstances.count();
            
            // instances that are already selected do not count
            for (int j = 0; j < groupNodeInstances.count(); j++) {
              MboRemote groupNode = groupNodeInstances.getMbo(j);
              if (groupNode.getBoolean(WASMBO.A_PMZHBWTN.IS_SELECTED.toString())) {
                LogHelper.debugNote(LOGGER, CLASS, "Node " + groupNode.getUniqueIDValue()
                 + " is already selected.", null);
                nccd.actualCard--;
              }
            }
          }
          
          // handle node deletion
          nccd.actualCard--;
          LogHelper.debugNote(LOGGER, CLASS, "Storing NCCD: min "
            + nccd.minCard + "; max " + nccd.maxCard + "; maxCardUnbounded "
            + nccd.maxCardUnbounded + "; actual " + nccd.actualCard, null);
          
          nodeCardChanges.put(node.getUniqueIDValue(), nccd);
        }
        else {
          // ugly case:
          // try to retrieve instance node
          node = getMatchingInstanceNode((ManagementPlanTopologyRequirementMboRemote) req); 
          
          if (node != null) {
            LogHelper.debugNote(LOGGER, CLASS, "Found instance node " + node.getUniqueIDValue(), null);
                        
            NodeCardinalityChangeData nccd = null;
            if (nodeCardChanges.containsKey(node.getUniqueIDValue())) {
              LogHelper.debugNote(LOGGER, CLASS, "NCCD exists", null);
              nccd = nodeCardChanges.get(node.getUniqueIDValue());
            }
            else {
              LogHelper.debugNote(LOGGER, CLASS, "Creating new NCCD", null);
              
              nccd = new NodeCardinalityChangeData();
              nccd.nodeId = node.getUniqueIDValue();
              nccd.nodeName = node.getString(WASMBO.A_PMZHBWTN.NAME.toString());
             
              nccd.minCard = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
              nccd.maxCard = node.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
              nccd.maxCardUnbounded = node.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());
              
              // An instance node starts at 1, so one deletion yields 0. With min 1, that throws
              // CTJZH3213E.
              nccd.actualCard = 1;
            }
            
            // handle node deletion
            nccd.actualCard--;
            LogHelper.debugNote(LOGGER, CLASS, "Storing NCCD: min "
              + nccd.minCard + "; max " + nccd.maxCard + "; maxCardUnbounded "
              + nccd.maxCardUnbounded + "; actual " + nccd.actualCard, null);
            
            nodeCardChanges.put(node.getUniqueIDValue(), nccd);
          }
        }
      }
    }
    
    // finally go through nodeCardChanges to evaluate if constraints get violated,
    // and provide a meaningful error message when this is the case
    for (Long nodeId: nodeCardChanges.keySet()) {
      NodeCardinalityChangeData nccd = nodeCardChanges.get(nodeId);
 
      if (nccd.actualCard < nccd.minCard) {
        LogHelper.errorNote(LOGGER, CLASS, "The Management Plan cannot be executed "
         + "since its requirements would violate node cardinality constraints of node "
         + nccd.nodeName + " with ID " + nccd.nodeId + ". The minimum cardinality for that node is "
         + nccd.minCard + ", the maximum cardinality is " + nccd.maxCard +
         " and the resulting cardinality would be " + nccd.actualCard, null);
        
        throw new PmZhbApplicationException("ctjzh",
         "CTJZH3213E", new Object[] { nccd.nodeName,
         nccd.minCard, nccd.actualCard});
      }
      else if (nccd.actualCard > nccd.maxCard && ! nccd.maxCardUnbounded) {
        LogHelper.errorNote(LOGGER, CLASS, "The Management Plan cannot be executed "
         + "since its requirements would violate node cardinality constraints of node "
         + nccd.nodeName + " with ID " + nccd.nodeId + ". The minimum cardinality for that node is "
         + nccd.minCard + ", the maximum cardinality is " + nccd.maxCard +
         " and the resulting cardinality would be " + nccd.actualCard, null);
        
        throw new PmZhbApplicationException("ctjzh",
         "CTJZH3214E", new Object[] { nccd.nodeName,
         nccd.maxCard, nccd.actualCard});
      }
    }
    
    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }
  

  /**
   * Creates all instances from given template.
   * It is suitable for one-shot creation of full topology from template and
   * does NOT call copyTopologyRelations!
   *
   * Uniqueness groups are copied by copyUniquenessGroupsFromTopology, and node
   * attribute uniqueness references in the copied nodes are adapted to the new
   * group IDs as well.
   *
   * @param topologyTemplate
   * @param topologyCustomization
   * @param instantiationRecord
   * @param nodeAttributeValues
   * @throws MXException
   * @throws RemoteException
   */
  public void instantiateFromTemplate(TopologyMboRemote topologyTemplate, TopologyCustomizationMboRemote topologyCustomization,
    TopologyInstantiationRecordMboRemote instantiationRecord, Map<String,String> nodeAttributeValues) throws RemoteException, MXException {
    String methodName = "instantiateFromTemplate";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // The counters must be loaded before performDeepCopyFromTemplate, because personalizeNode
    // reads and advances personalizationNums for every created node.
    initPersonalizationNumbers();
    instantiationHelper = new TopologyInstantiationHelper(TopologyInstantiationHelper.ProcessingMode.INIT_OR_COPY);

    // the name is taken from the service instance, if there is one;
    // otherwise from the template
    setValue(WASMBO.A_PMZHBWTOPO.TEMPLATE_ID.toString(),
     topologyTemplate.getUniqueIDValue());
    
    String name = null;

    MboSetRemote siSet = getMboSet(WASMBO.R_PMZHBWTOPO.SERVICE_INSTANCE.toString());
    if (siSet.count() > 0) {
      MboRemote si = siSet.getMbo(0);

      name = si.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
    }

    // An empty service instance name counts the same as no service instance: the template name is
    // used instead.
    if (StringUtil.isEmpty(name)) {
      name = topologyTemplate.getString(WASMBO.A_PMZHBWTOPO.NAME.toString());
    } // else, the service instance name is being used!
    setValue(WASMBO.A_PMZHBWTOPO.NAME.toString(), name);
    
    String description = topologyTemplate.getString(
     WASMBO.A_PMZHBWTOPO.DESCRIPTION.toString());
    setValue(WASMBO.A_PMZHBWTOPO.DESCRIPTION.toString(),
     description);

    String longDescription = topologyTemplate.getString(
     WASMBO.A_PMZHBWTOPO.DESCRIPTION_LONGDESCRIPTION.toString());
    setValue(WASMBO.A_PMZHBWTOPO.DESCRIPTION_LONGDESCRIPTION.toString(),
     longDescription);
    
    // copy uniqueness groups before copying nodes
    copyUniquenessGroupsFromTopology(topologyTemplate);

    // copy extended info entries
    copyExtendedSpecAttrInfo(topologyTemplate);
    copyNodeEditRoleSettings(topologyTemplate);

    // deep copy the topology with the attr values entered by user, cleared even when it throws
    nodeAttrValues = nodeAttributeValues;
    try {
      performDeepCopyFromTemplate(topologyTemplate, topologyCustomization,
       instantiationRecord);
    } finally {
      nodeAttrValues = null;
    }

    // finally, set internal state to instantiated
    setValue(WASMBO.A_PMZHBWTOPO.INTERNAL_STATE.toString(), TopologyMboRemote.InternalState.INSTANTIATED.toString());

    // before copying relations, we need to persist the MboSet!
    LogHelper.debugNote(LOGGER, CLASS, "Commiting Topology MboSet transaction", null);
    // Saved for the same reason as in expandTopology: instantiateTopologyRelations_Initial loads
    // all nodes of this topology with a query, which would miss unsaved nodes.
    this.getThisMboSet().getMXTransaction().save();

    // Now, iterate through the template relationships and instantiate
    // them according to the various cases!
    instantiateTopologyRelations_Initial(topologyTemplate);

    // now fill the topology instantiation record
    fillTopologyInstantiationRecord(instantiationRecord);

    // Personalization counters are written back only at the end. If an earlier step throws, the
    // counters in the topology stay unchanged.
    savePersonalizationNumbers();
    
    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Performs initial instantiation of topology relations according to the given template.
   *
   * @param topologyTemplate
   * @throws RemoteException
   * @throws MXException
   */
  private void instantiateTopologyRelations_Initial(TopologyMboRemote topologyTemplate)
    throws RemoteException, MXException {
    String methodName = "instantiateTopologyRelations_Initial";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // use the instance helper to perform working on single nodes, eg.
    // analysis of template nodes etc.
    TopologyInstanceHelper instanceHelper = new TopologyInstanceHelper();

    // get all nodes of this topology, to avoid queries for each single node
    MboSetRemote allNodes = getMboSet("##ALL_NODES##",
     WASMBO.PMZHBWTN.PMZHBWTN.toString(),
     WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = "
      + getUniqueIDValue());

    // All nodes are loaded once into a map by ID, so each relation lookup needs no query.
    Map<Long,TopologyNodeMboRemote> nodesMap = new HashMap<Long,TopologyNodeMboRemote>(allNodes.count());
    for (int i = 0; i < allNodes.count(); i++) {
      TopologyNodeMboRemote n = (TopologyNodeMboRemote) allNodes.getMbo(i);
      nodesMap.put(n.getUniqueIDValue(), n);
    }

    MboSetRemote templateRelSet = topologyTemplate.getMboSet("##RELATIONS##",
     WASMBO.PMZHBWTR.PMZHBWTR.toString(),
     WASMBO.A_PMZHBWTR.TOPOLOGY_ID + " = "
      + topologyTemplate.getUniqueIDValue());

    for (int i = 0; i < templateRelSet.count(); i++) {
      MboRemote templateRel = templateRelSet.getMbo(i);

      // consider copied node IDs!
      instantiateTopologyRelation_Initial(templateRel, nodesMap, instanceHelper);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Instantiates a single topology relation based on the given template relation
   * for an initial instantiation. In contrast to the instantiation
   * for expansion, instantiation for initialization only copies relations
   * for original nodes originating from the template.
   *
   * @param templateRelation
   * @param nodesMap
   * @param instanceHelper
   * @throws RemoteException
   * @throws MXException
   */
  private void instantiateTopologyRelation_Initial(
   MboRemote templateRelation, Map<Long,
   TopologyNodeMboRemote> nodesMap, TopologyInstanceHelper instanceHelper)
   throws RemoteException, MXException {
    String methodName = "instantiateTopologyRelation_Initial";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // create a set for storing all created relations
    MboSetRemote copiedRelSet = getMboSet("##COPIED_RELATIONS##",
     WASMBO.PMZHBWTR.PMZHBWTR.toString(), "1=2");

    Map<Long,List<Long>> origToCopiedMap = instantiationHelper.getOrigNodeToCopiedNodeMap();

    long templateRelId = templateRelation.getUniqueIDValue();
    long templateSourceNodeId = templateRelation.getLong(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString());
    long templateTargetNodeId = templateRelation.getLong(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString());

    LogHelper.debugNote(LOGGER, CLASS, "Processing template relationship " + templateRelId
     + " for template source node " + templateSourceNodeId
     + " and template target node " + templateTargetNodeId, null);

    // get copied source nodes and copied target nodes
    List<Long> copiedSourceNodesList = origToCopiedMap.get(templateSourceNodeId);
    List<Long> copiedTargetNodesList = origToCopiedMap.get(templateTargetNodeId);

    LogHelper.debugNote(LOGGER, CLASS, "Copied source nodes: " + copiedSourceNodesList.size(), null);
    LogHelper.debugNote(LOGGER, CLASS, "Copied target nodes: " + copiedTargetNodesList.size(), null);

    // The first copy is taken. For a variable node, copyNodeFromTemplate registers the group
    // template first, so index 0 is the group template.
    long copiedSourceNodeId = copiedSourceNodesList.get(0);
    long copiedTargetNodeId = copiedTargetNodesList.get(0);

    LogHelper.debugNote(LOGGER, CLASS, "Copied source node ID is " + copiedSourceNodeId, null);
    LogHelper.debugNote(LOGGER, CLASS, "Copied target node ID is " + copiedTargetNodeId, null);

    // now check which type of objects we have on both sides: Constant or variable
    // and retrieve nodes from nodesMap
    TopologyNodeMboRemote sourceNode = nodesMap.get(copiedSourceNodeId);
    TopologyNodeMboRemote targetNode = nodesMap.get(copiedTargetNodeId);

    // get node info objects for the relationship
    TopologyInstanceHelper.TopologyNodeInfo sourceNodeInfo = instanceHelper.getTopologyNodeInfo(sourceNode);
    TopologyInstanceHelper.TopologyNodeInfo targetNodeInfo = instanceHelper.getTopologyNodeInfo(targetNode);

    boolean sourceNodeIsVariable = sourceNodeInfo.hasVariableCardinality();
    boolean sourceNodeIsTemplate = sourceNodeInfo.isTemplate();
    boolean sourceNodeInVarGroup = sourceNodeInfo.isInVariableGroup();
    boolean targetNodeIsVariable = targetNodeInfo.hasVariableCardinality();
    boolean targetNodeIsTemplate = targetNodeInfo.isTemplate();
    boolean targetNodeInVarGroup = targetNodeInfo.isInVariableGroup();

    LogHelper.debugNote(LOGGER, CLASS,
     "Source node is variable: " + sourceNodeIsVariable
     + "; is template: " + sourceNodeIsTemplate
     + "; in variable group: " + sourceNodeInVarGroup, null);
    LogHelper.debugNote(LOGGER, CLASS,
     "Target node is variable: " + targetNodeIsVariable
     + "; is template: " + targetNodeIsTemplate
     + "; in variable group: " + targetNodeInVarGroup, null);

    TopologyInstanceHelper.RelatedNodesRelationType relationType =
     instanceHelper.getRelatedNodesRelationType(sourceNode, targetNode);

    if (relationType == TopologyInstanceHelper.RelatedNodesRelationType.SOURCE_FIX_TARGET_FIX) {
      instantiateTopologyRelation_SourceFixTargetFix(sourceNode, targetNode,
       templateRelation, copiedRelSet);
    }
    else if (relationType == TopologyInstanceHelper.RelatedNodesRelationType.SOURCE_FIX_TARGET_VARIABLE) {
      instantiateTopologyRelation_SourceFixTargetVariable(sourceNode, targetNode,
       templateRelation, copiedRelSet, instanceHelper);
    }
    else if (relationType == TopologyInstanceHelper.RelatedNodesRelationType.SOURCE_VARIABLE_TARGET_FIX) {
      instantiateTopologyRelation_SourceVariableTargetFix(sourceNode, targetNode,
       templateRelation, copiedRelSet, instanceHelper);
    }
    else if (relationType == TopologyInstanceHelper.RelatedNodesRelationType.SOURCE_VARIABLE_TARGET_VARIABLE) {
      instantiateTopologyRelation_SourceVariableTargetVariable(sourceNode, targetNode,
       templateRelation, copiedRelSet, instanceHelper);
    }
    else {
      LogHelper.errorNote(LOGGER, CLASS, "Undefined mapping type for related nodes."
       + " Not instantiating relationship.", null);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Instantiates topology relations for changed topology.
   *
   * @throws RemoteException
   * @throws MXException
   */
  private void instantiateTopologyRelations_Modification()
    throws RemoteException, MXException {
    String methodName = "instantiateTopologyRelations_Modification";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // use the instance helper to perform working on single nodes, eg.
    // analysis of template nodes etc.
    TopologyInstanceHelper instanceHelper = new TopologyInstanceHelper();

    Map<Long,List<Long>> origNodeToCopiedNodeMap = instantiationHelper
     .getOrigNodeToCopiedNodeMap();

    // fill map with all nodes
    Map<Long,TopologyNodeMboRemote> nodesMap = new HashMap<Long,TopologyNodeMboRemote>();
    MboSetRemote allNodes = getMboSet("##ALL_NODES##",
     WASMBO.PMZHBWTN.PMZHBWTN.toString(),
     WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + getUniqueIDValue());
    for (int i = 0; i < allNodes.count(); i++) {
      TopologyNodeMboRemote n = (TopologyNodeMboRemote) allNodes.getMbo(i);
      nodesMap.put(n.getUniqueIDValue(), n);
    }

    // For each template node that has been copied, all its template
    // relations are instantiated, unless they have already been
    // processed in a previous iteration step.

    Set<Long> processedRelationships = new HashSet<Long>();

    // iterate through all template nodes...
    for (long templateNodeId: nodesMap.keySet()) {
      // do not process nodes that have not been copied,
      // as we do not want to process new nodes here!
      if (! origNodeToCopiedNodeMap.containsKey(templateNodeId)) {
        continue;
      }

      TopologyNodeMboRemote templateNode = nodesMap.get(templateNodeId);

      // iterate through all incoming/outgoing template relationships
      MboSetRemote templateRels = templateNode.getMboSet("##TEMPLATE_SOURCE_RELS##",
       WASMBO.PMZHBWTR.PMZHBWTR.toString(),
       WASMBO.A_PMZHBWTR.SOURCE_NODE_ID + " = " + templateNodeId
        + " and " + WASMBO.A_PMZHBWTR.INTERNAL_STATE + " = '" + 
        TopologyRelationMboRemote.INTERNAL_STATES.TEMPLATE + "'");

      for (int j = 0; j < templateRels.count(); j++) {
        MboRemote templateRel = templateRels.getMbo(j);

        // A relation can be reached from both its source and its target node. The processed set
        // keeps it from being instantiated twice.
        if (! processedRelationships.contains(templateRel.getUniqueIDValue())) {
          instantiateTopologyRelation_Modification(templateRel, nodesMap, instanceHelper);
          processedRelationships.add(templateRel.getUniqueIDValue());
        }
      }

      templateRels = templateNode.getMboSet("##TEMPLATE_TARGET_RELS##",
       WASMBO.PMZHBWTR.PMZHBWTR.toString(),
       WASMBO.A_PMZHBWTR.TARGET_NODE_ID + " = " + templateNodeId
        + " and " + WASMBO.A_PMZHBWTR.INTERNAL_STATE + " = '" + 
        TopologyRelationMboRemote.INTERNAL_STATES.TEMPLATE + "'");

      for (int j = 0; j < templateRels.count(); j++) {
        MboRemote templateRel = templateRels.getMbo(j);

        if (! processedRelationships.contains(templateRel.getUniqueIDValue())) {
          instantiateTopologyRelation_Modification(templateRel, nodesMap, instanceHelper);
          processedRelationships.add(templateRel.getUniqueIDValue());
        }
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Instantiates a single topology relation based on the given template relation
   * for a partial expansion. This function should be only called to handle changed
   * topologies (eg. adding new nodes to the topology).
   *
   * @param templateRelation
   * @param nodesMap
   * @param instanceHelper
   * @throws RemoteException
   * @throws MXException
   */
  private void instantiateTopologyRelation_Modification(
   MboRemote templateRelation, Map<Long, TopologyNodeMboRemote> nodesMap,
   TopologyInstanceHelper instanceHelper) throws RemoteException, MXException {
    String methodName = "instantiateTopologyRelation_Modification";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // create a set for storing all created relations
    MboSetRemote copiedRelSet = getMboSet("##COPIED_RELATIONS##",
     WASMBO.PMZHBWTR.PMZHBWTR.toString(), "1=2");

    Map<Long,List<Long>> origToCopiedMap = instantiationHelper.getOrigNodeToCopiedNodeMap();

    long templateRelId = templateRelation.getUniqueIDValue();
    long templateSourceNodeId = templateRelation.getLong(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString());
    long templateTargetNodeId = templateRelation.getLong(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString());

    LogHelper.debugNote(LOGGER, CLASS, "Processing template relationship " + templateRelId
     + " for template source node " + templateSourceNodeId
     + " and template target node " + templateTargetNodeId, null);

    TopologyNodeMboRemote sourceNode = nodesMap.get(templateSourceNodeId);
    TopologyNodeMboRemote targetNode = nodesMap.get(templateTargetNodeId);

    // In contrast to instantiateTopologyRelation_Initial,
    // we only need to determine what nodes already have been
    // copied and which ones not.
    boolean sourceNodeFix = (! origToCopiedMap.containsKey(templateSourceNodeId));
    boolean targetNodeFix = (! origToCopiedMap.containsKey(templateTargetNodeId));

    LogHelper.debugNote(LOGGER, CLASS, "SourceNodeFix: " + sourceNodeFix
     + "; TargetNodeFix: " + targetNodeFix, null);

    if (sourceNodeFix && targetNodeFix) {
      instantiateTopologyRelation_SourceFixTargetFix(sourceNode, targetNode,
       templateRelation, copiedRelSet);
    }
    else if (sourceNodeFix && ! targetNodeFix) {
      instantiateTopologyRelation_SourceFixTargetVariable(sourceNode, targetNode,
       templateRelation, copiedRelSet, instanceHelper);
    }
    else if (! sourceNodeFix && targetNodeFix) {
      instantiateTopologyRelation_SourceVariableTargetFix(sourceNode, targetNode,
       templateRelation, copiedRelSet, instanceHelper);
    }
    else if (! sourceNodeFix && ! targetNodeFix) {
      instantiateTopologyRelation_SourceVariableTargetVariable(sourceNode, targetNode,
       templateRelation, copiedRelSet, instanceHelper);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  private void instantiateTopologyRelation_SourceFixTargetFix(TopologyNodeMboRemote sourceNode,
   TopologyNodeMboRemote targetNode, MboRemote templateRel,
   MboSetRemote copiedRelSet) throws RemoteException, MXException {
    String methodName = "instantiateTopologyRelation_SourceFixTargetFix";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    copyTopologyRelation(sourceNode, targetNode, (TopologyRelationMboRemote)
     templateRel, copiedRelSet);

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * Copies a topology relation from a pattern to a concrete topology,
   * using a new source and target node.
   *
   * The relation is only copied if at least one of the related nodes
   * is a new node.
   *
   * @param sourceNode
   * @param targetNode
   * @param sourceRelation
   * @param targetRelationSet
   * @throws RemoteException
   * @throws MXException
   */
  private void copyTopologyRelation(TopologyNodeMboRemote sourceNode,
   TopologyNodeMboRemote targetNode, TopologyRelationMboRemote sourceRelation,
   MboSetRemote targetRelationSet) throws RemoteException, MXException {
    String methodName = "copyTopologyRelation";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    LogHelper.debugNote(LOGGER, CLASS, "Source node ID: " + sourceNode.getUniqueIDValue(), null);
    LogHelper.debugNote(LOGGER, CLASS, "Target node ID: " + targetNode.getUniqueIDValue(), null);

    // copy the relation only if at least one of the nodes is new;
    // this avoids creating duplicates in modification case!
    if (instantiationHelper.isNewNode(sourceNode.getUniqueIDValue())
     || instantiationHelper.isNewNode(targetNode.getUniqueIDValue())) {

      MboRemote copiedRel = sourceRelation.duplicate(targetRelationSet);

      // fix the fields with the new node IDs
      copiedRel.setValue(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString(), sourceNode.getUniqueIDValue(), MboConstants.NOVALIDATION_AND_NOACTION);
      copiedRel.setValue(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString(), targetNode.getUniqueIDValue(), MboConstants.NOVALIDATION_AND_NOACTION);
      copiedRel.setValue(WASMBO.A_PMZHBWTR.TOPOLOGY_ID.toString(), getUniqueIDValue(), MboConstants.NOVALIDATION_AND_NOACTION);
      // if one of the nodes is a template, the relation is a template as well (set INTERNAL_STATE), else clear INTERNAL_STATE
      if (sourceNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString()) || targetNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())) {
        copiedRel.setValue(WASMBO.A_PMZHBWTR.INTERNAL_STATE.toString(), 
         TopologyRelationMboRemote.INTERNAL_STATES.TEMPLATE.toString());
      }
      else {
        copiedRel.setValueNull(WASMBO.A_PMZHBWTR.INTERNAL_STATE.toString());
      }
    }
    else {
      LogHelper.debugNote(LOGGER, CLASS, "Source and target node already in state CREATED."
       + " Not copying relationships.", null);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  private void instantiateTopologyRelation_SourceFixTargetVariable(
   TopologyNodeMboRemote sourceNode, TopologyNodeMboRemote targetNode,
   MboRemote templateRel, MboSetRemote copiedRelSet, TopologyInstanceHelper instanceHelper)
   throws RemoteException, MXException {
    String methodName = "instantiateTopologyRelation_SourceFixTargetVariable";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // only create the template relation in INIT_OR_COPY mode
    if (instantiationHelper.getProcessingMode() == TopologyInstantiationHelper.ProcessingMode.INIT_OR_COPY) {
      copyTopologyRelation(sourceNode, targetNode, (TopologyRelationMboRemote) templateRel, copiedRelSet);
    }

    // Create the relation for all existing instances in any case

    List<TopologyNodeMboRemote> targetNodeInstances = TopologyInstanceHelper
     .getGroupTemplateNodeInstances(targetNode, true);
    for (TopologyNodeMboRemote targetNodeInstance: targetNodeInstances) {
      copyTopologyRelation(sourceNode, targetNodeInstance, (TopologyRelationMboRemote) templateRel, copiedRelSet);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  private void instantiateTopologyRelation_SourceVariableTargetFix(
   TopologyNodeMboRemote sourceNode, TopologyNodeMboRemote targetNode,
   MboRemote templateRel, MboSetRemote copiedRelSet, TopologyInstanceHelper instanceHelper) throws RemoteException, MXException {
    String methodName = "instantiateTopologyRelation_SourceVariableTargetFix";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    // only create the template relation in INIT_OR_COPY mode
    if (instantiationHelper.getProcessingMode() == TopologyInstantiationHelper.ProcessingMode.INIT_OR_COPY) {
      copyTopologyRelation(sourceNode, targetNode, (TopologyRelationMboRemote) templateRel, copiedRelSet);
    }

    // Create the relation for all instances of the source group template node

    List<TopologyNodeMboRemote> sourceNodeInstances = TopologyInstanceHelper
     .getGroupTemplateNodeInstances(sourceNode, true);
    for (TopologyNodeMboRemote sourceNodeInstance: sourceNodeInstances) {
      copyTopologyRelation(sourceNodeInstance, targetNode, (TopologyRelationMboRemote) templateRel, copiedRelSet);
    }

    LogHelper.debugExit(LOGGER, CLASS, methodName, null);
  }

  /**
   * In that case, we have to copy all source and target nodes in the relationship.
   * To do that correctly, we have to find out how source and target nodes are related
   * within both groups.
   * If source and target node are in the same variable group, relations are only
   * created between instances of the same group instance (or same parent).
   * Otherwise the relationship is created for all combinations of source and
   * target instances.
   *
   * @param sourceNode
   * @param targetNode
   * @param templateRel
   * @param copiedRelSet
   * @param instanceHelper
   * @throws RemoteException
   * @throws MXException
   */
  private void instantiateTopologyRelation_SourceVariableTargetVariable(
   TopologyNodeMboRemote sourceNode, TopologyNodeMboRemote targetNode,
   MboRemote templateRel, MboSetRemote copiedRelSet, TopologyInstanceHelper instanceHelper)
   throws RemoteException, MXException {

    String methodName = "instantiateTopologyRelation_SourceVariableTargetVariable";
    LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

    if (instantiationHelper.getProcessingMode() == TopologyInstantiationHelper.ProcessingMode.INIT_OR_COPY) {
      copyTopologyRelation(sourceNode, targetNode, (TopologyRelationMboRemote) templateRel, copiedRelSet);
    }

    boolean skipInstantiation = false;

    List<TopologyNodeMboRemote> sourceNodes = TopologyInstanceHelper
     .getGroupTemplateNodeInstances(sourceNode, true);
    if (sourceNodes == null || sourceNodes.size() == 0) {
      LogHelper.debugNote(LOGGER,
       CLASS, methodName, "No source nodes for relation. Relationship instantiation is skipped.");
        skipInstantiation = true;
    }
    LogHelper.debugNote(LOGGER,
     CLASS, methodName, "Number of source nodes: " + sourceNodes.size());

    // get instances of the target node
    List<TopologyNodeMboRemote> targetNodes = TopologyInstanceHelper
     .getGroupTemplateNodeInstances(targetNode, true);
    if (targetNodes == null || targetNodes.size() == 0) {
          LogHelper.debugNote(LOGGER,
       CLASS, methodName, "No target nodes for relation. Relationship instantiation is skipped.");
        skipInstantiation = true;
    }
    LogHelper.debugNote(LOGGER,
     CLASS, methodName, "Number of target nodes: " + targetNodes.size());

    if (! skipInstantiation) {
      // get instance helper to get the template node info for the source node...
      TopologyInstanceHelper.TopologyNodeInfo sourceNodeTemplateInfo = instanceHelper.getTopologyNodeInfo(sourceNode);

      // first, we have to check for the source node if it is in the same group as the target node.
      boolean inSameGroup = sourceNodeTemplateInfo.isInSameVariableGroupTemplate(targetNode);

      if (inSameGroup) {
        // Scenario: source and target are in the same group. In this case,
        // grab the template node info for the target node, compare group levels.
        // If the group levels are equal, nodes with the same parent are related;
        // otherwise we iterate through the nodes on the deeper level
        // and retrieve the related nodes in the same group instance.

        LogHelper.debugNote(LOGGER, CLASS, "Source and target node are in same variable group.", null);

        TopologyInstanceHelper.TopologyNodeInfo targetNodeTemplateInfo = instanceHelper.getTopologyNodeInfo(targetNode);

        int sourceNodeTemplateLevel = sourceNodeTemplateInfo.getVariabilityGroupLevel();
        int targetNodeTemplateLevel = targetNodeTemplateInfo.getVariabilityGroupLevel();

        LogHelper.debugNote(LOGGER, CLASS, "Level of source node template inside group is "
         + sourceNodeTemplateLevel, null);
        LogHelper.debugNote(LOGGER, CLASS, "Level of target node template inside group is "
         + targetNodeTemplateLevel, null);

        // At the same level within a group, instances are related only when they share the same
        // direct parent. For example, with two group instances each holding one source and one
        // target, this gives 2 relations, not 4.
        if (sourceNodeTemplateLevel == targetNodeTemplateLevel) {

          // for each target node, we have to check which source nodes it is related with

          for (TopologyNodeMboRemote targetNodeInstance: targetNodes) {
            LogHelper.debugNote(LOGGER, CLASS, "Instantiating relationship for target node with ID "
             + targetNodeInstance.getUniqueIDValue(), null);

            List<TopologyNodeMboRemote> relatedNodeList = getRelatedNodesBySameParent(targetNodeInstance,
             sourceNodes, instanceHelper);

            for (TopologyNodeMboRemote relatedNode: relatedNodeList) {
              LogHelper.debugNote(LOGGER, CLASS, "Instantiating relationship for source node with ID "
               + relatedNode.getUniqueIDValue(), null);

              copyTopologyRelation(relatedNode, targetNodeInstance, (TopologyRelationMboRemote) templateRel, copiedRelSet);
            }
          }
        }
        else {
          // source and target node are on different group levels:
          // iterate over the nodes on the deeper level

          List<TopologyNodeMboRemote> iteratorNodeList = null;
          List<TopologyNodeMboRemote> relatedNodeCandidateList = null;
          boolean iteratingOverTargetNode = false;

          // The deeper side is iterated and matched to nodes of the same group instance on the
          // shallower side.
          if (sourceNodeTemplateLevel > targetNodeTemplateLevel) {
            // We walk through the source nodes.
            LogHelper.debugNote(LOGGER, CLASS, "Iterating over source nodes for relationship instantiation", null);
            iteratorNodeList = sourceNodes;
            relatedNodeCandidateList = targetNodes;
            iteratingOverTargetNode = false;
          }
          else {
            // We walk through the target nodes.
            LogHelper.debugNote(LOGGER, CLASS, "Iterating over target nodes for relationship instantiation", null);
            iteratorNodeList = targetNodes;
            relatedNodeCandidateList = sourceNodes;
            iteratingOverTargetNode = true;
          }

          for (TopologyNodeMboRemote iteratorNode: iteratorNodeList) {

            if (iteratingOverTargetNode) {
              LogHelper.debugNote(LOGGER, CLASS, "Instantiating relationship for target node with ID "
               + iteratorNode.getUniqueIDValue(), null);
            }
            else {
              LogHelper.debugNote(LOGGER, CLASS, "Instantiating relationship for source node with ID "
               + iteratorNode.getUniqueIDValue(), null);
            }

            // find the related nodes in the same group instance
            List<TopologyNodeMboRemote> relatedNodeList = getRelatedNodesBySameGroupInstance(iteratorNode,
             relatedNodeCandidateList, instanceHelper);

            for (TopologyNodeMboRemote relatedNode: relatedNodeList) {

              if (iteratingOverTargetNode) {
                LogHelper.debugNote(LOGGER, CLASS, "Instantiating relationship for source node with ID "
                 + relatedNode.getUniqueIDValue(), null);
                // iterator node is target node,
                // so,
                // new source node is the related node
                // target node is the iterator node
                copyTopologyRelation(relatedNode, iteratorNode, (TopologyRelationMboRemote) templateRel, copiedRelSet);
                }
                else {
                  LogHelper.debugNote(LOGGER, CLASS, "Instantiating relationship for target node with ID "
                   + relatedNode.getUniqueIDValue(), null);
                  // iterator node is source node,
                  // so,
                  // source node is the iterator node
                  // target node is the new related node
                  copyTopologyRelation(iteratorNode, relatedNode, (TopologyRelationMboRemote) templateRel, copiedRelSet);
                }
              }
            }
          }
        }
        else {
          // take all combinations of source and target nodes and instantiate relationships.

          LogHelper.warnNote(LOGGER, CLASS,
           "Source and target node not in same variable group."
            + " Instantiating relationships for each corresponding combination of source and target nodes."
            , null);

          // Outside a common group, every source instance is related to every target instance. For
          // example, 2 sources and 3 targets give 6 relations.
          for (TopologyNodeMboRemote sourceNodeInstance: sourceNodes) {
            LogHelper.debugNote(LOGGER, CLASS, "Instantiating relationship for source node with ID "
             + sourceNodeInstance.getUniqueIDValue(), null);
            for (TopologyNodeMboRemote targetNodeInstance: targetNodes) {
              LogHelper.debugNote(LOGGER, CLASS, "Instantiating relationship for target node with ID "
               + targetNodeInstance.getUniqueIDValue(), null);

              copyTopologyRelation(sourceNodeInstance, targetNodeInstance, (TopologyRelationMboRemote) templateRel, copiedRelSet);
            }
          }
        }
      }

      LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }

    /**
     * Returns a list of all nodes that are related by a same parent node.
     * Note that the parent node is the direct parent of the two group nodes,
     * this is NOT the "common" parent, it must be the exact same parent node!
     *
     * @param node
     * @param candidateNodes
     * @param topologyHelper
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    private List<TopologyNodeMboRemote> getRelatedNodesBySameParent(TopologyNodeMboRemote node,
     List<TopologyNodeMboRemote> candidateNodes, TopologyInstanceHelper topologyHelper)
      throws RemoteException, MXException {

        List<TopologyNodeMboRemote> resultList = new LinkedList<TopologyNodeMboRemote>();

        for (TopologyNodeMboRemote candidateNode : candidateNodes) {
          // Only direct parents are compared, by PARENT_NODE_ID. Two top nodes both have a null
          // parent, which reads as 0, so they count as having the same parent.
          if  (node.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString())
           == candidateNode.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString())) {

            resultList.add(candidateNode);
          }
        }
        return resultList;
      }

      /**
       * Returns a list of candidate nodes that are in the same instance of one group.
       *
       * @param node
       * @param candidateNodes
       * @param topologyHelper
       * @return
       * @throws RemoteException
       * @throws MXException
       */
      private List<TopologyNodeMboRemote> getRelatedNodesBySameGroupInstance(
       TopologyNodeMboRemote node, List<TopologyNodeMboRemote> candidateNodes,
       TopologyInstanceHelper topologyHelper)
       throws RemoteException, MXException {

        List<TopologyNodeMboRemote> resultList = new LinkedList<TopologyNodeMboRemote>();

        TopologyInstanceHelper.TopologyNodeInfo nodeInfo = topologyHelper.getTopologyNodeInfo(node);

        for (TopologyNodeMboRemote candidateNode : candidateNodes) {
          if (nodeInfo.isInSameVariableGroupInstance(candidateNode)) {

            resultList.add(candidateNode);
          }
        }
        return resultList;
      }


      public boolean needsCustomizationForInitialization(TopologyMboRemote templateTopology,
       TopologyCustomizationMboRemote topologyCustomization) throws RemoteException, MXException {

        String methodName = "needsCustomizationForInitialization";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
        boolean needsCust = false;

        // Resource allocation is checked only when no cardinality customization is missing.
        needsCust = needsCardinalityCustomization(templateTopology, topologyCustomization);
        if (! needsCust) {
          needsCust = needsResourceAllocationCustomization(templateTopology, topologyCustomization);
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, "" + needsCust);
        return needsCust;
      }

      public boolean needsCustomizationForModification(
       Map<Long,List<TopologyNodeMboRemote>> topologyRequirementsByGroup,
       TopologyCustomizationMboRemote topologyCustomization) throws RemoteException, MXException {

        String methodName = "needsCustomizationForModification";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        boolean needsCust = false;

        for (long groupId: topologyRequirementsByGroup.keySet()) {
          LogHelper.debugNote(LOGGER, CLASS, "Processing group below node "
           + groupId, null);

          List<TopologyNodeMboRemote> groupNodes = topologyRequirementsByGroup.get(groupId);

          for (TopologyNodeMboRemote node: groupNodes) {
            LogHelper.debugNote(LOGGER, CLASS, "Processing node "
             + node.getUniqueIDValue(), null);

            // Both checks always run, with no early exit, so every node missing a customization is
            // logged.
            if (needsCardinalityCustomization(node, topologyCustomization, true)) {
              needsCust = true;
            }
            if (needsResourceAllocationCustomization(node, topologyCustomization, true)) {
              needsCust = true;
            }
          }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, "" + needsCust);
        return needsCust;
      }

      private boolean needsCardinalityCustomization(TopologyMboRemote templateTopology,
       MboRemote topologyCustomization) throws RemoteException, MXException {

        String methodName = "needsCardinalityCustomization";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        boolean needsCust = false;

        MboSetRemote variableNodes = templateTopology.getMboSet(WASMBO.R_PMZHBWTOPO.VARIABLE_NODES_CARDINALITY.toString());
        for (int i = 0; i < variableNodes.count(); i++) {
          TopologyNodeMboRemote node = (TopologyNodeMboRemote) variableNodes.getMbo(i);

          // all nodes are checked, so that each node not set up gets logged
          if (needsCardinalityCustomization(node, topologyCustomization, false)) {
            needsCust = true;
          }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, "" + needsCust);
        return needsCust;
      }

      private boolean needsCardinalityCustomization(TopologyNodeMboRemote node,
       MboRemote topologyCustomization, boolean checkChildren) throws RemoteException, MXException {

        String methodName = "needsCardinalityCustomization(node)";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        boolean needsCust = false;

        LogHelper.debugNote(LOGGER, CLASS, "Checking node with ID "
         + node.getUniqueIDValue(), null);

        int minCard = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
        int maxCard = node.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
        boolean maxCardUnbounded = node.getBoolean(WASMBO.A_PMZHBWTN
         .MAX_CARDINALITY_UNBOUNDED.toString());

        LogHelper.debugNote(LOGGER, CLASS,
         "MinCard: " + minCard + "; MaxCard: " + maxCard
         + "; MaxCardUnbounded: " + maxCardUnbounded, null);

        if (maxCardUnbounded || minCard != maxCard) {
          LogHelper.debugNote(LOGGER, CLASS, "Node has variable cardinality. Checking for existing customization items.",
           null);

          MboRemote ci = TopologyCustomizationMbo.getCardinalityCustomizationItem(
           topologyCustomization, node.getUniqueIDValue());
          // An item with a null CARDINALITY counts the same as no item.
          if (ci == null
           || ci.isNull(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString())) {

            LogHelper.debugNote(LOGGER, CLASS,
             "No customization item found. Customization necessary.",
             null);

            needsCust = true;
          }
          else {
            LogHelper.debugNote(LOGGER, CLASS,
             "Customization item found. No customization necessary.",
             null);
          }
        }
        else {
          LogHelper.debugNote(LOGGER, CLASS,
           "Node does not have variable cardinality. No customization necessary.",
           null);
        }

        // Children are visited only when the node itself needs nothing, and the first child that
        // needs a customization stops the walk.
        if (! needsCust && checkChildren) {
          MboSetRemote children = node.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
          for (int i = 0; i < children.count(); i++) {
            TopologyNodeMboRemote child = (TopologyNodeMboRemote) children.getMbo(i);
            if (needsCardinalityCustomization(child, topologyCustomization, true)) {
              needsCust = true;
              break;
            }
          }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, "" + needsCust);
        return needsCust;
      }

      private boolean needsResourceAllocationCustomization(TopologyMboRemote templateTopology,
       MboRemote topologyCustomization) throws RemoteException, MXException {

        String methodName = "needsResourceAllocationCustomization";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        boolean needsCust = false;

        MboSetRemote variableNodes = templateTopology.getMboSet(WASMBO.R_PMZHBWTOPO.VARIABLE_NODES_RESOURCE_ALLOCATION.toString());
        for (int i = 0; i < variableNodes.count(); i++) {
          TopologyNodeMboRemote node = (TopologyNodeMboRemote) variableNodes.getMbo(i);

          if (needsResourceAllocationCustomization(node, topologyCustomization, false)) {
            needsCust = true;
            // Unlike the cardinality check, this stops at the first node that needs a resource
            // customization.
            break;
          }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, "" + needsCust);
        return needsCust;
      }

      private boolean needsResourceAllocationCustomization(TopologyNodeMboRemote node,
       MboRemote topologyCustomization, boolean checkChildren) throws RemoteException, MXException {

        String methodName = "needsResourceAllocationCustomization(node)";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        boolean needsCust = false;

        // first, check if the node will be created at all;
        // if not, the resource check can be skipped

        boolean needRarCheck = true;

        LogHelper.debugNote(LOGGER, CLASS, "Checking node with ID "
         + node.getUniqueIDValue(), null);

        int minCard = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());

        // A node with min 0 may not be created at all. A customization of 0 skips the resource
        // check; a missing one leaves it on, because cardinality customization is required anyway.
        if (minCard < 1) {
          LogHelper.debugNote(LOGGER, CLASS,
           "Node has minimum cardinality " + minCard + ". Checking if node will be created at all.",
           null);

          MboRemote ciCard = TopologyCustomizationMbo.getCardinalityCustomizationItem(
           topologyCustomization, node.getUniqueIDValue());

          if (ciCard == null
           || ciCard.isNull(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString())) {

            LogHelper.debugNote(LOGGER, CLASS,
             "No cardinality customization item found. Customization should be necessary anyway for cardinality.",
             null);
          }
          else {
            int ciCardValue = ciCard.getInt( WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString());

            LogHelper.debugNote(LOGGER, CLASS,
             "Cardinality customization item found with cardinality " + ciCardValue,
             null);

            needRarCheck = (ciCardValue > 0);
          }
        }

        if (needRarCheck) {
          LogHelper.debugNote(LOGGER, CLASS, "Checking if node requires resource allocation customization",
           null);

          if (node.getBoolean(WASMBO.A_PMZHBWTN.NEEDS_RESOURCE_ALLOCATION.toString())) {
            LogHelper.debugNote(LOGGER, CLASS, "Nodes requires resources.", null);

            MboSetRemote templateRarSet = node.getMboSet(WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString());
            // Zero or one template RARs need no choice; getTemplateResourceAllocationRecord picks
            // the only one or returns null.
            if (templateRarSet.count() == 0) {
              LogHelper.debugNote(LOGGER, CLASS,
               "Node has no resource allocation templates. No customization necessary.",
               null);
            }
            else if (templateRarSet.count() == 1) {
              LogHelper.debugNote(LOGGER, CLASS,
               "Node has only one resource allocation template. No customization necessary.",
               null);
            }
            else {
              LogHelper.debugNote(LOGGER, CLASS,
               "Node has multiple resource allocation templates.",
               null);

              MboRemote ciRAR = TopologyCustomizationMbo.getResourceAllocationCustomizationItem(
               topologyCustomization, node.getUniqueIDValue());
              if (ciRAR == null
               || ciRAR.isNull(WASMBO.A_PMZHBWTOCUI.RESOURCE_ALLOCATION_RECORD_ID.toString())) {

                LogHelper.debugNote(LOGGER, CLASS,
                 "No resource allocation customization item found. Customization required.",
                 null);

                needsCust = true;
              }
              else {
                LogHelper.debugNote(LOGGER, CLASS,
                 "Resource allocation customization item found. No customization required.",
                 null);
              }
            }
          }
          else {
            LogHelper.debugNote(LOGGER, CLASS, "Nodes does not require resources.", null);
          }
        }

        if (! needsCust && checkChildren) {
          MboSetRemote children = node.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
          for (int i = 0; i < children.count(); i++) {
            TopologyNodeMboRemote child = (TopologyNodeMboRemote) children.getMbo(i);
            if (needsResourceAllocationCustomization(child, topologyCustomization, true)) {
              needsCust = true;
              break;
            }
          }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, "" + needsCust);
        return needsCust;
      }

      /**
       * Get the additional entry derived from SpecAttributeExtendedInfo
       * for a topology node spec entry. If no such entry exists, null is returned.
       *
       * @param specAttr
       * @return
       * @throws RemoteException
       * @throws MXException
       */
      public SpecAttributeExtendedInfoMboRemote getExtendedSpecAttrInfo(TopologyNodeSpecMboRemote specAttr) throws RemoteException, MXException {
        String methodName = "getExtendedSpecAttrInfo";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        SpecAttributeExtendedInfoMboRemote attrInfo = null;

        String classtructureId = specAttr.getString(WASMBO.A_PMZHBWTNSPEC.CLASSSTRUCTUREID.toString());
        String assetAttrId = specAttr.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString());

        // The set name includes both IDs, so each attribute gets its own cached set.
        MboSetRemote attrInfoSet = getMboSet("##ATTRINFO_" + classtructureId + "_" + assetAttrId,
         WASMBO.PMZHBWSAEXI.PMZHBWSAEXI.toString(),
         WASMBO.A_PMZHBWSAEXI.TOPOLOGY_ID + " = " + getUniqueIDValue()
           + " and "
         + WASMBO.A_PMZHBWSAEXI.CLASSSTRUCTUREID + " = '" + escapeSqlLiteral(classtructureId) + "'"
          + " and "
         + WASMBO.A_PMZHBWSAEXI.ASSETATTRID + " = '" + escapeSqlLiteral(assetAttrId) + "'");

        // Only the first match is returned if several entries exist for the same classstructure
        // and attribute.
        if (attrInfoSet.count() > 0) {
          attrInfo = (SpecAttributeExtendedInfoMboRemote) attrInfoSet.getMbo(0);
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return attrInfo;
      }

      /**
       * Re-applies the given extended spec attr info to all matching
       * specification entries of this topology.
       *
       * @param specAttrInfo
       * @throws RemoteException
       * @throws MXException
       */
      public void applyExtendedSpecAttrInfo(SpecAttributeExtendedInfoMboRemote specAttrInfo) throws RemoteException, MXException {
        String methodName = "applyExtendedSpecAttrInfo";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        String classstructureId = specAttrInfo.getString(WASMBO.A_PMZHBWSAEXI.CLASSSTRUCTUREID.toString());
        String assetattrId = specAttrInfo.getString(WASMBO.A_PMZHBWSAEXI.ASSETATTRID.toString());

        // retrieve all nodes of this topology that have the appropriate CLASSSTRUCTUREID
        MboSetRemote nodesSet = getMboSet("##NODES_" + classstructureId,
         WASMBO.PMZHBWTN.PMZHBWTN.toString(),
         WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + getUniqueIDValue()
          + " and "
          + WASMBO.A_PMZHBWTN.IS_TEMPLATE + " = :" + WASMBO.A_PMZHBWTOPO.IS_TEMPLATE
           + " and "
          + WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID + " = '" + escapeSqlLiteral(classstructureId) + "'");

        // iterate through all nodes
        for (int i = 0; i < nodesSet.count(); i++) {

          MboRemote node = nodesSet.getMbo(i);

          // retrieve all spec entries with the given ASSETATTRID
          MboSetRemote attrSet = node.getMboSet(
           "##SPEC_" + assetattrId,
           WASMBO.PMZHBWTNSPEC.PMZHBWTNSPEC.toString(),
           WASMBO.A_PMZHBWTNSPEC.REFOBJECTID + " = " + node.getUniqueIDValue()
            + " and "
           + WASMBO.A_PMZHBWTNSPEC.ASSETATTRID + " = '" + escapeSqlLiteral(assetattrId) + "'");

          for (int j = 0; j < attrSet.count(); j++) {

            MboRemote spec = attrSet.getMbo(j);

            // for each entry, apply the specAttrInfo modifiers
            // by triggering the reinit fields method.
            ((TopologyNodeSpecMboRemote) spec).reinitFieldFlags(
             WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), specAttrInfo);

          }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
      }

      /**
       * Returns a set of all provided SpecAttributeExtendedInfo objects
       * of this topology for the given classstructureId.
       *
       * @param classstructureId
       * @return
       * @throws RemoteException
       * @throws MXException
       */
      public MboSetRemote getAllExtendedSpecAttrInfo(String classstructureId) throws RemoteException, MXException {
        String methodName = "getAllExtendedSpecAttrInfo";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, classstructureId);

        String whereClause = WASMBO.A_PMZHBWSAEXI.CLASSSTRUCTUREID + " = '" + escapeSqlLiteral(classstructureId) + "'"
         + " and " + WASMBO.A_PMZHBWSAEXI.TOPOLOGY_ID + " = " + getUniqueIDValue();
        // The set name includes the classstructure ID, so different classstructures do not share a
        // cached set.
        MboSetRemote infoSet = getMboSet(WASMBO.R_PMZHBWTOPO.SPEC_ATTR_INFO.toString()
         + classstructureId, WASMBO.PMZHBWSAEXI.PMZHBWSAEXI.toString(), whereClause);

        int infoCount = (infoSet != null ? infoSet.count() : 0);
        LogHelper.debugExit(LOGGER, CLASS, methodName, "" + infoCount);
        return infoSet;
      }

      /**
       * Registers the usage of the classstructure (class specification of nodes)
       * by extended spec attr info entries of this topology.
       *
       * @param classstructureId
       * @throws MXException
       * @throws RemoteException
       */
      public void registerClassstructureUsage(String classstructureId) throws MXException, RemoteException {
        String methodName = "registerClassstructureUsage";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, classstructureId);

        LogHelper.debugNote(LOGGER, CLASS, "TopologyMbo Object: " + toString(), null);

        String whereClause = WASMBO.A_PMZHBWSAEXI.CLASSSTRUCTUREID + " = '" + escapeSqlLiteral(classstructureId) + "'"
         + " and " + WASMBO.A_PMZHBWSAEXI.TOPOLOGY_ID + " = " + getUniqueIDValue();
        MboSetRemote infoSet = getMboSet(WASMBO.R_PMZHBWTOPO.SPEC_ATTR_INFO.toString()
         + classstructureId, WASMBO.PMZHBWSAEXI.PMZHBWSAEXI.toString(), whereClause);

        // load all existing infos
        Set<String> existingInfoIds = new HashSet<String>(infoSet.count());
        for (int i = 0; i < infoSet.count(); i++) {
          MboRemote info = infoSet.getMbo(i);
          // Keys have the form "CLASSSTRUCTUREID.ASSETATTRID", for example "CS1.PORT", matching
          // the key built from the class specs below.
          String infoId = info.getString(WASMBO.A_PMZHBWSAEXI.CLASSSTRUCTUREID.toString())
           + "." + info.getString(WASMBO.A_PMZHBWSAEXI.ASSETATTRID.toString());
          existingInfoIds.add(infoId);
        }

        MboSetRemote classstructureSet = getMboSet(
         "CLASSSTRUCTURE_" + classstructureId,
         "CLASSSTRUCTURE",
         "CLASSSTRUCTUREID = '" + escapeSqlLiteral(classstructureId) + "'");

        // load all classstructure specs
        if (classstructureSet.count() > 0) {
          MboRemote classstructure = classstructureSet.getMbo(0);

          MboSetRemote specSet = classstructure.getMboSet("CLASSSPEC");

          // check all specs against infos
          for (int i = 0; i < specSet.count(); i++) {
            MboRemote spec = specSet.getMbo(i);

            String infoId = classstructureId + "." + spec.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString());

            // if a spec is not yet in the set of existing infos, add new info object
            if (! existingInfoIds.contains(infoId)) {
              LogHelper.debugNote(LOGGER, CLASS, "Adding new extended spec attr info for "
               + infoId, null);

              // New entries go into the same set that was queried, and are saved with it.
              MboRemote info = infoSet.add();
              info.setValue(WASMBO.A_PMZHBWSAEXI.CLASSSTRUCTUREID.toString(),
               spec.getString(WASMBO.A_PMZHBWTNSPEC.CLASSSTRUCTUREID.toString()));
              info.setValue(WASMBO.A_PMZHBWSAEXI.ASSETATTRID.toString(),
               spec.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString()));
            }
          }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
      }

      /**
       * Checks if any of the creating nodes to initialize has to be edited.
       *
       * @param acceptDefaults
       * @return
       * @throws RemoteException
       * @throws MXException
       */
      public boolean needsNodeAttributeChanges(boolean acceptDefaults) throws RemoteException, MXException {
        String methodName = "needsNodeAttributeChanges";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        boolean needsChange = false;

        MboSetRemote mboSet = getMboSet(WASMBO.R_PMZHBWTOPO.CREATING_NODES_TO_INIT.toString());
        LogHelper.debugNote(LOGGER, CLASS, "Found " + mboSet.count() + " nodes to initialize", null);

        for (int i = 0; i < mboSet.count(); i++) {
          MboRemote node = mboSet.getMbo(i);
          LogHelper.debugNote(LOGGER, CLASS, "Checking node " + node.getUniqueIDValue(), null);

          if (node.getBoolean(WASMBO.A_PMZHBWTN.TO_BE_EDITED.toString())) {
            LogHelper.debugNote(LOGGER, CLASS, "Node has to be edited.", null);
            needsChange = true;
            break;
          }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return needsChange;
      }

      /**
       * Finalizes the topology after a management plan has completed:
       * creating nodes become created, selections are reset, deleted nodes
       * are removed together with their relations.
       *
       * @throws RemoteException
       * @throws MXException
       */
      public void managementPlanCompleted() throws RemoteException, MXException {
        String methodName = "managementPlanCompleted";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        Set<Long> deletedNodesIds = new HashSet<Long>();

        MboSetRemote nodes = getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
        for (int i = 0; i < nodes.count(); i++) {
          MboRemote node = nodes.getMbo(i);

          // CREATING becomes CREATED before the selection reset, so nodes created in this plan
          // also lose their selection.
          if (node.getString(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString())
           .equals(TopologyNodeMboRemote.InstanceStates.CREATING.toString())) {
            node.setValue(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString(),
             TopologyNodeMboRemote.InstanceStates.CREATED.toString());
          }

          // Selection is kept only on DELETED nodes; the DELETED_NODES relation is then expected
          // to return them for removal.
          if (node.getBoolean(WASMBO.A_PMZHBWTN.IS_SELECTED.toString())
           && ! node.getString(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString())
           .equals(TopologyNodeMboRemote.InstanceStates.DELETED.toString())) {
            node.setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), false);
          }
        }

        // remove deleted nodes
        MboSetRemote deletedNodes = getMboSet(WASMBO.R_PMZHBWTOPO.DELETED_NODES.toString());
        for (int i = 0; i < deletedNodes.count(); i++) {
          MboRemote node = deletedNodes.getMbo(i);
          // IDs are recorded before delete, because the relation cleanup below needs them.
          deletedNodesIds.add(node.getUniqueIDValue());
          node.delete();
        }

        // reset selection of template nodes
        MboSetRemote templateNodes = getMboSet(WASMBO.R_PMZHBWTOPO.TEMPLATE_NODES.toString());
        for (int i = 0; i < templateNodes.count(); i++) {
          MboRemote node = templateNodes.getMbo(i);
          if (node.getBoolean(WASMBO.A_PMZHBWTN.IS_SELECTED.toString())) {
            node.setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), false);
          }
        }

        // Relations pointing to any removed node are deleted, so no relation is left with a
        // missing endpoint.
        revalidateTopologyRelations(deletedNodesIds);

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
      }

      /**
       * Registers the usage of a role for node editing by adding an edit role
       * settings entry, if not yet present.
       *
       * @param role
       * @throws MXException
       * @throws RemoteException
       */
      public void registerNodeEditRoleUsage(String role) throws MXException, RemoteException {
        String methodName = "registerNodeEditRoleUsage";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, role);

        LogHelper.debugNote(LOGGER, CLASS, "TopologyMbo Object: " + toString(), null);

        MboSetRemote roleInfoSet = getMboSet(WASMBO.R_PMZHBWTOPO.EDIT_ROLE_SETTINGS.toString());

        Set<String> existingRoleIds = new HashSet<String>(roleInfoSet.count());
        for (int i = 0; i < roleInfoSet.count(); i++) {
          MboRemote info = roleInfoSet.getMbo(i);
          existingRoleIds.add(info.getString(WASMBO.A_PMZHBWTERS.MAXROLE.toString()));
        }

        // A role is added only once; repeated registrations of the same role are ignored.
        if (! existingRoleIds.contains(role)) {
          MboRemote roleInfo = roleInfoSet.add();
          roleInfo.setValue(WASMBO.A_PMZHBWTERS.MAXROLE.toString(), role);
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
      }

      // caches all nodes of this topology by their unique ID for editing
      private Map<Long, TopologyNodeMboRemote> nodesForEdit = null;

      /**
       * Returns the node of this topology with the given unique ID,
       * or null if there is no such node.
       *
       * @param nodeId
       * @return
       * @throws RemoteException
       * @throws MXException
       */
      public TopologyNodeMboRemote getTopologyNodeForEdit(long nodeId) throws RemoteException, MXException {
        String methodName = "getTopologyNodeForEdit";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, "" + nodeId);

        TopologyNodeMboRemote node = null;

        // The cache is built once per object, so nodes added later are not found by this method.
        if (nodesForEdit == null) {
          LogHelper.debugNote(LOGGER, CLASS, "nodesForEdit map is null. Initializing map.", null);

          MboSetRemote allNodes = getMboSet("##ALL_NODES##",
           WASMBO.PMZHBWTN.PMZHBWTN.toString(),
           WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + getUniqueIDValue());

          nodesForEdit = new HashMap<Long, TopologyNodeMboRemote>(allNodes.count());
          for (int i = 0; i < allNodes.count(); i++) {
            TopologyNodeMboRemote n = (TopologyNodeMboRemote) allNodes.getMbo(i);
            nodesForEdit.put(n.getUniqueIDValue(), n);
          }

          LogHelper.debugNote(LOGGER, CLASS, "Initialized map with " + nodesForEdit.size()
           + " entries.", null);
        }

        if (nodesForEdit.containsKey(nodeId)) {
          LogHelper.debugNote(LOGGER, CLASS, "Found node for unique ID " + nodeId, null);
          node = nodesForEdit.get(nodeId);
        }

        LogHelper.debugNote(LOGGER, CLASS, "", null);
        return node;
      }

      /**
       * Deletes all relations of this topology whose source or target node
       * is one of the given deleted nodes.
       *
       * @param deletedNodesIds
       * @throws RemoteException
       * @throws MXException
       */
      private void revalidateTopologyRelations(Set<Long> deletedNodesIds) throws RemoteException, MXException {
        String methodName = "revalidateTopologyRelations(deletedNodesIds)";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        boolean relationshipsUpdated = false;

        MboSetRemote allRels = getMboSet("##ALL_RELATIONS##",
         WASMBO.PMZHBWTR.PMZHBWTR.toString(),
         WASMBO.A_PMZHBWTR.TOPOLOGY_ID + " = " + getUniqueIDValue());

        for (int i = 0; i < allRels.count(); i++) {
          MboRemote rel = allRels.getMbo(i);

          long sourceNodeId = rel.getLong(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString());
          long targetNodeId = rel.getLong(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString());

          // A relation with both endpoints deleted is deleted once, via the source check.
          if (deletedNodesIds.contains(sourceNodeId)) {
            LogHelper.debugNote(LOGGER, CLASS, "Source node " + sourceNodeId + " of relationship "
             + rel.getUniqueIDValue() + " does not exists. Deleting relationship.", null);
            rel.delete();
            relationshipsUpdated = true;
          }
          else if (deletedNodesIds.contains(targetNodeId)) {
            LogHelper.debugNote(LOGGER, CLASS, "Target node " + targetNodeId + " of relationship "
             + rel.getUniqueIDValue() + " does not exists. Deleting relationship.", null);
            rel.delete();
            relationshipsUpdated = true;
          }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, "relationshipsUpdated=" + relationshipsUpdated);
      }

      /**
       * Deletes all relations of this topology whose source or target node
       * does not exist in this topology.
       *
       * @return true, if any relation has been deleted
       * @throws RemoteException
       * @throws MXException
       */
      public boolean revalidateTopologyRelations() throws RemoteException, MXException {
        String methodName = "revalidateTopologyRelations";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        boolean relationshipsUpdated = false;

        MboSetRemote allNodes = getMboSet("##ALL_NODES##",
         WASMBO.PMZHBWTN.PMZHBWTN.toString(),
         WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + getUniqueIDValue());

        // Relations are checked against nodes that exist in the database, so unsaved nodes do not
        // count.
        Set<Long> nodeIds = new HashSet<Long>(allNodes.count());
        for (int i = 0; i < allNodes.count(); i++) {
          nodeIds.add(allNodes.getMbo(i).getUniqueIDValue());
        }

        MboSetRemote allRels = getMboSet("##ALL_RELATIONS##",
         WASMBO.PMZHBWTR.PMZHBWTR.toString(),
         WASMBO.A_PMZHBWTR.TOPOLOGY_ID + " = " + getUniqueIDValue());

        for (int i = 0; i < allRels.count(); i++) {
          MboRemote rel = allRels.getMbo(i);

          long sourceNodeId = rel.getLong(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString());
          long targetNodeId = rel.getLong(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString());

          if (! nodeIds.contains(sourceNodeId)) {
            LogHelper.debugNote(LOGGER, CLASS, "Source node " + sourceNodeId + " of relationship "
             + rel.getUniqueIDValue() + " does not exists. Deleting relationship.", null);
            rel.delete();
            relationshipsUpdated = true;
          }
          else if (! nodeIds.contains(targetNodeId)) {
            LogHelper.debugNote(LOGGER, CLASS, "Target node " + targetNodeId + " of relationship "
             + rel.getUniqueIDValue() + " does not exists. Deleting relationship.", null);
            rel.delete();
            relationshipsUpdated = true;
          }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, "relationshipsUpdated=" + relationshipsUpdated);
        return relationshipsUpdated;
      }

      // doubles single quotes so that a value can be used inside an SQL string literal
      private static String escapeSqlLiteral(String value) {
        // Doubling quotes keeps a value inside one SQL string literal; for example, a'b becomes
        // a''b. A null value stays null and is concatenated as the text "null".
        return value == null ? null : value.replace("'", "''");
      }

}
