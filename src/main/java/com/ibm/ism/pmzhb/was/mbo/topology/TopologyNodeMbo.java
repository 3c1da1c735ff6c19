package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.UUID;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.resource.RARMboRemote;
import com.ibm.ism.pmzhb.was.mbo.resource.RARMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

public class TopologyNodeMbo extends Mbo implements TopologyNodeMboRemote, DuplicableMboRemote {

  private static final Class CLASS = TopologyNodeMbo.class;
  private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$
  private static final long serialVersionUID = 2616524468203330782L;

  private static Set<String> skipCopyFieldNames = null;

  static {
    //
    // fields that are not copied: node ID, UUID, topology ID and parent node ID
    //
    skipCopyFieldNames = new HashSet<String>();
    skipCopyFieldNames.add(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
    skipCopyFieldNames.add(WASMBO.A_PMZHBWTN.UUID.toString());
    skipCopyFieldNames.add(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString());
    skipCopyFieldNames.add(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString());
  }

  public TopologyNodeMbo(MboSet ms) throws RemoteException {
    super(ms);
  }

  public MboRemote duplicate() throws MXException, RemoteException {
    //
    // create copy of the mbo
    //
    MboRemote newNode = copy();

    //
    // copy spec entries
    //
    copySpecEntries(newNode);

    //
    // copy data records
    //
    copyDataEntries(newNode);

    //
    // return resulting mbo
    //
    return newNode;
  }

  public MboRemote duplicate(MboSetRemote targetMboSet) throws MXException, RemoteException {

    //
    // declare
    //
    MboRemote newMbo = null;

    //
    // create copy of the mbo
    //
    newMbo = MboHelper.duplicateMbo(this, targetMboSet);

    //
    // copy spec entries
    //
    copySpecEntries(newMbo);

    //
    // copy data records
    //
    copyDataEntries(newMbo);

    //
    // return resulting mbo
    //
    return newMbo;
  }

  private void copySpecEntries(MboRemote newNode) throws RemoteException, MXException {
    // Spec entries are copied only when the node has a classification. Without CLASSSTRUCTUREID,
    // the copy has none.
    if ((isNull(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString()) == false)) {
      MboSetRemote specEntries = getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
      MboSetRemote newSpecEntries =
          newNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());

      int count = specEntries.count();
      for (int i = 0; i < count; i++) {
        TopologyNodeSpecMboRemote spec = (TopologyNodeSpecMboRemote) specEntries.getMbo(i);
        spec.duplicate(newSpecEntries);
      }
    }
  }

  /**
   * Duplicate all data entries of this topology node and add them to the data entries of the node
   * passed in.
   * 
   * @param newNode target node
   * @throws RemoteException if communication problems occur
   * @throws MXException if the duplication goes wrong
   */
  private void copyDataEntries(MboRemote newNode) throws RemoteException, MXException {
    MboSetRemote dataEntries = getMboSet(WASMBO.R_PMZHBWTN.DATA_RECORDS.toString());
    MboSetRemote newDataEntries = newNode.getMboSet(WASMBO.R_PMZHBWTN.DATA_RECORDS.toString());

    int count = dataEntries.count();
    for (int i = 0; i < count; i++) {
      TopologyNodeDataMboRemote data = (TopologyNodeDataMboRemote) dataEntries.getMbo(i);
      data.duplicate(newDataEntries);
    }
  }

  public void add() throws MXException, RemoteException {
    super.add();

    //
    // Set IS_TEMPLATE and TOPOLOGY_ID based on owner (could be another topology node or a
    // topology).
    //
    if (getOwner() instanceof TopologyNodeMboRemote) {
      TopologyNodeMboRemote parentNode = (TopologyNodeMboRemote) getOwner();

      int topologyId = parentNode.getInt(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString());
      // Access modifier 11 is passed for the IDs taken from the parent node, whereas values taken
      // from a topology owner are set without a modifier.
      setValue(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString(), topologyId, 11L);

      int parentNodeId = parentNode.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
      setValue(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString(), parentNodeId, 11L);

      boolean isTemplate = parentNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString());
      setValue(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString(), isTemplate);
    } else if (getOwner() instanceof TopologyMboRemote) {
      TopologyMboRemote topology = (TopologyMboRemote) getOwner();
      int topologyId = topology.getInt(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString());
      setValue(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString(), topologyId);
      boolean isTemplate = topology.getBoolean(WASMBO.A_PMZHBWTOPO.IS_TEMPLATE.toString());
      setValue(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString(), isTemplate);
    }

    //
    // generate and set a UUID value
    //
    String uuid = UUID.getUUID();
    setValue(WASMBO.A_PMZHBWTN.UUID.toString(), uuid);
  }

  public void delete(long accessModifier) throws MXException, RemoteException {
    final String $METHOD = "delete"; //$NON-NLS-1$

    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    //
    // delete all spec entires
    //
    getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPEC.toString()).deleteAll(accessModifier);

    //
    // delete all data entries
    //
    getMboSet(WASMBO.R_PMZHBWTN.DATA_RECORDS.toString()).deleteAll(accessModifier);

    //
    // delete sets without cascade
    //
    getMboSet(WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString()).deleteAll(accessModifier);
    getMboSet(WASMBO.R_PMZHBWTN.MONITORING_AGENT_ASSIGNMENTS.toString())
        .deleteAll(accessModifier);
    getMboSet(WASMBO.R_PMZHBWTN.MONITORING_AGENT_INSTANCES.toString()).deleteAll(accessModifier);

    //
    // delete mbo itself
    //
    super.delete(accessModifier);

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
    // Key attributes are never copied, in addition to the listed IDs, so a duplicate gets fresh
    // identity and is attached to its new topology and parent. Names are upper-cased before lookup
    // to match the stored attribute names.
    if ((skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())) || (mvi.isKey())) {
      return true;
    }
    return false;
  }

  public void clearClassification() throws RemoteException, MXException {
    //
    // clear classstructureid
    //
    this.setValueNull("classstructureid", 18L); //$NON-NLS-1$

    //
    // delete all existing spec entries
    //
    getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPEC.toString()).deleteAll(18L);
  }

  public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
    Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();

    //
    // get all MBO value info objects
    //
    Enumeration<MboValueInfo> attributes = getMboSetInfo().getMboValuesInfo();
    while (attributes.hasMoreElements()) {
      MboValueInfo attribute = attributes.nextElement();
      mboValueInfo.add(attribute);
    }

    return mboValueInfo;
  }

  public void addToColocationGroup(TopologyColocationGroupMboRemote colocGroup)
      throws MXException, RemoteException {

    final String $METHOD = "addToColocationGroup"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    //
    // Collect information for log/exception messages
    //
    long nodeId = getUniqueIDValue();
    String nodeName = getString(WASMBO.A_PMZHBWTN.NAME.toString());

    long groupId = colocGroup.getUniqueIDValue();
    String groupDescr = colocGroup.getString(WASMBO.A_PMZHBWTCLGR.DESCRIPTION.toString());

    //
    // Get RARs of new co-location group (if existing) and of this node
    // (a template node's is linked to it by its node id, see applyResourceAllocationRecord)
    //
    RARMboRemote groupRAR = getColocGroupRar(colocGroup);
    RARMboRemote ownRAR =
        (RARMboRemote) getMboSet(getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())
            ? WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString()
            : WASMBO.R_PMZHBWTN.INSTANCE_RES_ALLOC_RECORD.toString()).getMbo(0);

    //
    // Check whether the group is already created or not
    // and handle RAR adaptation accordingly.
    //
    if (colocGroup.isGroupCreated(null)) {
      //
      // Co-location group is created
      //
      Integer compareResult = groupRAR.compareTo(ownRAR);
      if ((compareResult == null) || (compareResult < 0)) {
        //
        // Node's instance RAR doesn't fit the selected RAR of the co-location group
        //

        LogHelper.errorNote(LOGGER, CLASS,
            "Topology Node " + nodeName + " with ID " + nodeId //$NON-NLS-1$ //$NON-NLS-2$
                + " cannot be added to co-location group " + groupDescr //$NON-NLS-1$
                + " with ID " + groupId + " because of incomparable RARs.", null); //$NON-NLS-1$ //$NON-NLS-2$

        throw new PmZhbApplicationException("ctjzh", "CTJZH3202E", new Object[] { nodeName, //$NON-NLS-1$ //$NON-NLS-2$
            nodeId, groupDescr });
      }

      //
      // We may adapt the node's instance RAR to the selected group RAR
      //
      backupRar();
      applyResourceAllocationRecord(groupRAR);

    } else {
      //
      // The co-location group is not yet instantiated
      //
      if (groupRAR != null) {
        Integer compareResult = groupRAR.compareTo(ownRAR);
        if (compareResult == null) {
          //
          // RARs do not match
          //

          LogHelper.errorNote(LOGGER, CLASS,
              "Topology Node " + nodeName + " with ID " + nodeId //$NON-NLS-1$ //$NON-NLS-2$
                  + " cannot be added to co-location group " + groupDescr //$NON-NLS-1$
                  + " with ID " + groupId + " because of incomparable RARs.", null); //$NON-NLS-1$ //$NON-NLS-2$

          throw new PmZhbApplicationException("ctjzh", "CTJZH3202E", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
              nodeName, nodeId, groupDescr });
        }

        // Unboxing compareResult is safe here because null was rejected above. Only -1, 0 and 1
        // are handled, and any other value leaves the RARs untouched while the group ID is still
        // assigned below.
        switch (compareResult) {
          case -1:
            //
            // The group RAR is "smaller" than the instance RAR of this node. The larger RAR of
            // this node is applied to all other nodes of the co-location group so that it can
            // host all of them.
            //
            backupRar();
            // On -1 this node keeps its own larger RAR, and the other members are moved onto it.
            // This node itself is skipped inside setColocationGroupRar.
            setColocationGroupRar(colocGroup, ownRAR);
            break;
          case 0:
            //
            // This is an exact match. Simply apply the group RAR to this node.
            //
            // fall through intended
          case 1:
            //
            // The group's RAR is the bigger one. Simply apply it to this node.
            //
            backupRar();
            applyResourceAllocationRecord(groupRAR);
            break;
        }
      } else {
        //
        // This node is the first node of the group to get a RAR assigned
        // We can simply apply this node's instance RAR.
        //
        backupRar();
      }
    }

    //
    // Set the co-location group ID for this node
    // Since a co-location group can contain whole sub-trees of topologies
    // we also have to recursively assign the group ID to all children.
    //
    setColocationGroupId(this, groupId);

    //
    // In case no group description is currently set we assign the name
    // of this topology node to the group.
    //
    if (groupDescr == null || groupDescr.length() == 0) {
      groupDescr = nodeName;
      colocGroup.setValue(WASMBO.A_PMZHBWTCLGR.DESCRIPTION.toString(), groupDescr);
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  /**
   * Recursively sets the same co-location group ID for the topology node passed in and all its
   * transitive children.
   * 
   * @param topologyNode the parent node to which the co-location group is added.
   * @param groupId the db identifier of the co-location group
   * @throws RemoteException in case of connection problems
   * @throws MXException if DB query errors occur
   */
  private void setColocationGroupId(MboRemote topologyNode, long groupId) throws RemoteException,
      MXException {
    final String $METHOD = "setColocationGroupId"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    //
    // Set the group ID into the given node
    //
    topologyNode.setValue(WASMBO.A_PMZHBWTN.COLOC_GROUP_ID.toString(), groupId);

    //
    // Recursively assign group ID to all children, too
    //
    MboSetRemote childNodes = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
    for (int count = childNodes.count(), i = 0; i < count; i++) {
      MboRemote child = childNodes.getMbo(i);
      setColocationGroupId(child, groupId);
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  /**
   * Assigns the given resource allocation record to all nodes of the co-location group except
   * the topology node represented by this MBO.
   * 
   * @param colocGroup the co-location
   * @param newRAR the resource allocation record to set for all nodes of this co-location group
   * @throws RemoteException if communication problems occur
   * @throws MXException if accessing MBOs fails
   */
  private void setColocationGroupRar(TopologyColocationGroupMboRemote colocGroup,
      RARMboRemote newRAR) throws RemoteException, MXException {

    final String $METHOD = "setColocationGroupRar"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    long rarId = newRAR.getUniqueIDValue();

    //
    // Iterate over all members of the co-location group
    //
    MboSetRemote members = colocGroup.getMboSet(WASMBO.R_PMZHBWTCLGR.MEMBERS.toString());
    for (int count = members.count(), i = 0; i < count; i++) {
      MboRemote member = members.getMbo(i);
      // Members are matched by unique ID rather than by reference, because the set holds separate
      // MBO instances.
      if (member.getUniqueIDValue() != this.getUniqueIDValue()) {
        //
        // Assign the RAR to each node that is not the node that was added to the location group
        // since the RAR assignment on that node has already been done before.
        //
        member.setValue(WASMBO.A_PMZHBWTN.RESOURCE_ALLOCATION_RECORD_ID.toString(), rarId);
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  /**
   * Removes the RAR identified by <code>rarId</code> from the other nodes of the co-location
   * group. The RAR on the other nodes is set to the "largest" backup RAR of the group members
   * that differs from <code>rarId</code>. If no such RAR exists, no change to any other group
   * member is performed.
   * 
   * @param colocGroup the co-location group from which to remove the node
   * @param rarId the ID of the RAR to replace
   * @throws RemoteException if communication problems occur
   * @throws MXException if accessing MBOs fails
   */
  private void unsetColocationGroupRar(TopologyColocationGroupMboRemote colocGroup, long rarId)
      throws RemoteException, MXException {
    final String $METHOD = "unsetColocationGroupRar"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    // The RAR to set
    RARMboRemote bestRar = null;

    //
    // Iterate through all members of the co-location group
    //
    MboSetRemote members = colocGroup.getMboSet(WASMBO.R_PMZHBWTCLGR.MEMBERS.toString());
    for (int count = members.count(), i = 0; i < count; i++) {
      MboRemote member = members.getMbo(i);
      //
      // Get the backup RAR assigned to that node
      //
      RARMboRemote rar =
          (RARMboRemote) member.getMboSet(WASMBO.R_PMZHBWTN.BACKUP_RES_ALLOC_RECORD.toString())
              .getMbo(0);
      // Members whose backup equals the RAR being removed are skipped, so the leaving node's
      // record cannot become the group RAR again. An incomparable (null) result is treated like
      // a tie.
      if (rar.getUniqueIDValue() != rarId) {
        //
        // Compare the backup RAR of the node to the so-far "best" RAR
        //
        if (bestRar == null) {
          bestRar = rar;
        } else {
          Integer compareResult = rar.compareTo(bestRar);
          // Only a strictly larger RAR (1) replaces the best so far. Ties keep the first member
          // found in the set.
          switch (compareResult == null ? 0 : compareResult) {
            case 1:
              bestRar = rar;
              break;
            case 0:
              // Fall through intended
            case -1:
            default:
              // All other comparison results don't contain a larger backup RAR than the
              // best-so-far RAR.
          }
        }
      }
    }

    // If no other member has a different backup RAR, the members keep their current RAR
    // assignment.
    if (bestRar != null) {
      // Set the best RAR found to all remaining group members.
      setColocationGroupRar(colocGroup, bestRar);
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  /**
   * This method searches and returns the resource allocation record of the given co-location
   * group.
   * 
   * @param colocGroup the co-location group for which the RAR is searched
   * @return the resource allocation record of the co-location group or <code>null</code> if no
   *         such record can be found
   * @throws RemoteException if communication problems occur
   * @throws MXException if accessing MBOs fails
   */
  private RARMboRemote getColocGroupRar(TopologyColocationGroupMboRemote colocGroup)
      throws RemoteException, MXException {
    final String $METHOD = "getColocGroupRar"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    RARMboRemote rar = null;
    RARMboSetRemote rarSet =
        (RARMboSetRemote) colocGroup.getMboSet(WASMBO.R_PMZHBWTCLGR.RES_ALLOC_RECORDS.toString());

    int rarCount = rarSet.count();
    LogHelper.debugNote(LOGGER, CLASS, //
        "Group has " + rarCount + " resource allocation records associated.", null); //$NON-NLS-1$ //$NON-NLS-2$

    //
    // If RARs were found at all we can simply take the first one returned
    // since all stored RARs in the DB for co-location groups should be
    // the same.
    //
    if (rarCount > 0) {
      rar = (RARMboRemote) rarSet.getMbo(0);
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

    return rar;
  }

  /**
   * Copies the current RAR ID into BACKUP_RAR_ID. With a null RAR ID nothing is written, and any
   * older backup stays in place.
   */
  private void backupRar() throws RemoteException, MXException {
    if (isNull(WASMBO.A_PMZHBWTN.RESOURCE_ALLOCATION_RECORD_ID.toString()) == false) {
      int rarId = getInt(WASMBO.A_PMZHBWTN.RESOURCE_ALLOCATION_RECORD_ID.toString());
      setValue(WASMBO.A_PMZHBWTN.BACKUP_RAR_ID.toString(), rarId);
    }
  }

  /**
   * Restores the backup RAR used by this topology node.
   * @throws MXException
   */
  private void restoreBackupRar(boolean createDuplicate) throws RemoteException, MXException {
    // Without a backup nothing is restored, and the RAR ID is left as it is.
    if (isNull(WASMBO.A_PMZHBWTN.BACKUP_RAR_ID.toString()) == false) {
      long rarId = getInt(WASMBO.A_PMZHBWTN.BACKUP_RAR_ID.toString());

      // A duplicate is needed when the backup RAR is the RAR the created group is using. The node
      // then gets its own copy instead of sharing the group's record. The CINUMs of the copied
      // CIARs are cleared so the copy is not tied to the original's configuration items.
      if (createDuplicate) {
        MboRemote origRar = getMboSet(WASMBO.R_PMZHBWTN.BACKUP_RES_ALLOC_RECORD.toString()).getMbo(
            0);
        MboRemote dupRar = origRar.duplicate();

        //
        // clear the names (CINUMs) of the duplicated ciars.
        //
        MboSetRemote ciarSet = dupRar.getMboSet(WASMBO.R_PMZHBWRAR.CIARS.toString());
        for (int count = ciarSet.count(), i = 0; i < count; i++) {
          MboRemote ciar = ciarSet.getMbo(i);
          ciar.setValueNull(WASMBO.A_PMZHBWCIAR.CINUM.toString());
        }

        rarId = dupRar.getUniqueIDValue();
      }

      setValue(WASMBO.A_PMZHBWTN.RESOURCE_ALLOCATION_RECORD_ID.toString(), rarId);

      // The backup is cleared after restoring so that a later backupRar/restore cycle starts
      // fresh.
      setValueNull(WASMBO.A_PMZHBWTN.BACKUP_RAR_ID.toString());
    }
  }

  public void removeFromColocationGroup(TopologyColocationGroupMboRemote colocGroup)
      throws MXException, RemoteException {

    final String $METHOD = "removeFromColocationGroup"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    //
    // Collect information for log/exception messages
    //
    long nodeId = getUniqueIDValue();
    String nodeName = getString(WASMBO.A_PMZHBWTN.NAME.toString());

    long groupId = colocGroup.getUniqueIDValue();
    String groupDescr = colocGroup.getString(WASMBO.A_PMZHBWTCLGR.DESCRIPTION.toString());

    //
    // Check the state of this node
    // A node cannot be removed from a co-location group if the node is in created state.
    //
    boolean isNodeCreated =
        getString(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString())
            .equalsIgnoreCase(InstanceStates.CREATED.toString());
    if (isNodeCreated) {
      LogHelper.errorNote(LOGGER, CLASS,
          "Topology Node " + nodeName + " with ID " + nodeId //$NON-NLS-1$ //$NON-NLS-2$
              + " cannot be removed from co-location group " + groupDescr //$NON-NLS-1$
              + " with ID " + groupId + " because the node is already created.", //$NON-NLS-1$ //$NON-NLS-2$
          null);

      throw new PmZhbApplicationException("ctjzh", "CTJZH3203E", new Object[] { nodeName, //$NON-NLS-1$ //$NON-NLS-2$
          nodeId, groupDescr });
    }

    //
    // Get the resource allocation record of the co-location group
    //
    long groupRarId = getColocGroupRar(colocGroup).getUniqueIDValue();
    // The backup RAR ID is compared because, while in the group, the node's own original RAR is
    // held in the backup field. getInt on a null backup yields 0.
    long ownRarId = getInt(WASMBO.A_PMZHBWTN.BACKUP_RAR_ID.toString());
    LogHelper.debugNote(LOGGER, CLASS, //
        "Own RAR: " + ownRarId + "; group RAR: " + groupRarId, null); //$NON-NLS-1$ //$NON-NLS-2$

    //
    // Check whether the co-location group is already created
    // and adapt resource allocation records accordingly.
    //
    if (colocGroup.isGroupCreated(this)) {
      LogHelper.debugNote(LOGGER, CLASS, "Group is created", null); //$NON-NLS-1$

      //
      // Co-location group is created
      //
      if (ownRarId == groupRarId) {
        //
        // The RARs are identical: restore the backup RAR as a duplicate
        //
        restoreBackupRar(true);
      } else {
        //
        // Simply restore the backup RAR
        //
        restoreBackupRar(false);
      }
    } else {
      LogHelper.debugNote(LOGGER, CLASS, "Group not created", null); //$NON-NLS-1$

      //
      // The co-location group is not yet created
      //
      if (ownRarId == groupRarId) {
        //
        // The node's RAR was in use by the group, so it must be replaced
        // on all other group members by the best remaining backup RAR.
        //
        unsetColocationGroupRar(colocGroup, ownRarId);

        //
        // Restore the backup RAR
        //
        restoreBackupRar(false);
      } else {
        //
        // Simply restore the backup RAR
        //
        restoreBackupRar(false);
      }
    }

    //
    // Remove node and all its children from co-location group
    //
    unsetColocationGroupId(this);

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  /**
   * Recursively clears the co-location group ID of the given node and all its transitive children.
   */
  private void unsetColocationGroupId(MboRemote topologyNode) throws RemoteException,
      MXException {
    topologyNode.setValueNull(WASMBO.A_PMZHBWTN.COLOC_GROUP_ID.toString());
    MboSetRemote childNodes = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
    for (int count = childNodes.count(), i = 0; i < count; i++) {
      unsetColocationGroupId(childNodes.getMbo(i));
    }
  }

  /**
   * This method adapts the resource allocation records of the given co-location group after this
   * node has been deleted.
   * 
   * This method must only be called in PRE/POST-operation notification methods during deletion of
   * this node!
   * 
   * @param colocGroup the co-location
   * @throws MXException
   * @throws RemoteException
   */
  private void removeFromColocationGroupAfterDeletionAction(TopologyColocationGroupMboRemote colocGroup)
      throws MXException, RemoteException {
    final String $METHOD = "removeFromColocationGroupAfterDeletionAction"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    //
    // Get the resource allocation record of the co-location group
    //
    long groupRarId = getColocGroupRar(colocGroup).getUniqueIDValue();
    long ownRarId = getInt(WASMBO.A_PMZHBWTN.BACKUP_RAR_ID.toString());
    LogHelper.debugNote(LOGGER, CLASS, //
        "Own RAR: " + ownRarId + "; group RAR: " + groupRarId, null); //$NON-NLS-1$ //$NON-NLS-2$

    //
    // Check whether the co-location group is already created
    // and adapt resource allocation records accordingly.
    //
    if (colocGroup.isGroupCreated(this)) {
      //
      // Co-location group is created
      //
      // -- nothing to do --

    } else {
      LogHelper.debugNote(LOGGER, CLASS, "Group not created", null); //$NON-NLS-1$

      //
      // The co-location group is not yet created
      //
      if (ownRarId == groupRarId) {
        //
        // The node's RAR was in use by the group, so it must be replaced
        // on all other group members by the best remaining backup RAR.
        //
        unsetColocationGroupRar(colocGroup, ownRarId);
      } else {
        //
        // -- nothing to do --
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  public void applyResourceAllocationRecord(RARMboRemote rar) throws MXException, RemoteException {
    final String $METHOD = "applyResourceAllocationRecord"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    boolean isTemplate = getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString());
    // For template nodes the RAR is linked to this node and topology but not assigned to the node.
    // Only instances set RESOURCE_ALLOCATION_RECORD_ID and get their name added to the RAR
    // description.
    if (isTemplate) {
      //
      // Adapt capacity requirements in template
      //

      // Optional update of topology node reference
      int nodeId = getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
      rar.setValue(WASMBO.A_PMZHBWRAR.TOPOLOGY_NODE_ID.toString(), nodeId);

      // Optional update of topology reference
      long topologyId = getLong(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString());
      rar.setValue(WASMBO.A_PMZHBWRAR.TOPOLOGY_ID.toString(), topologyId);
    } else {
      //
      // Adapt capacity requirements on instance-level
      //

      // Reset template node reference
      rar.setValueNull(WASMBO.A_PMZHBWRAR.TOPOLOGY_NODE_ID.toString());

      // Set topology reference
      long topologyId = getLong(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString());
      rar.setValue(WASMBO.A_PMZHBWRAR.TOPOLOGY_ID.toString(), topologyId);

      // Set creation RAR
      int rarId = rar.getInt(WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString());
      setValue(WASMBO.A_PMZHBWTN.RESOURCE_ALLOCATION_RECORD_ID.toString(), rarId);

      // Adapt description
      adaptRarDescription(rar, true);
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  private void adaptRarDescription(RARMboRemote rar, boolean addNode) throws RemoteException,
      MXException {
    final String $METHOD = "adaptRarDescription"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    String desc = rar.getString(WASMBO.A_PMZHBWRAR.DESCRIPTION.toString());
    String longDesc = rar.getString(WASMBO.A_PMZHBWRAR.DESCRIPTION_LONGDESCRIPTION.toString());

    String nodeName = this.getString(WASMBO.A_PMZHBWTN.NAME.toString());

    if (desc == null) {
      desc = ""; //$NON-NLS-1$
    }

    // When the long description begins with the short one, it is taken as the full text to edit.
    // This way a name added earlier that spilled past the short field is still found and removed.
    if (longDesc != null) {
      if (longDesc.startsWith(desc)) {
        desc = longDesc;
      }
    }

    if (addNode) {
      // The name is added only once, so applying the same RAR to the same node again does not grow
      // the description.
      if (desc.contains(nodeName) == false) {
        // Add node name to description
        desc = desc.concat(" " + nodeName); //$NON-NLS-1$
      }
    } else {
      if (desc.contains(nodeName)) {
        int startIndex = desc.indexOf(nodeName);
        String toBeReplaced = nodeName;
        // The separating space is removed together with the name, so that adding " node1" and
        // later removing it restores the original text. Pattern.quote is needed because
        // replaceFirst treats its argument as a regex and node names may hold regex
        // metacharacters.
        if (startIndex > 0 && desc.charAt(startIndex - 1) == ' ') {
          // Also remove space before node name
          --startIndex;
          toBeReplaced = " " + toBeReplaced; //$NON-NLS-1$
        }
        toBeReplaced = Pattern.quote(toBeReplaced);
        desc = desc.replaceFirst(toBeReplaced, ""); //$NON-NLS-1$
      }
    }

    // Descriptions longer than 50 characters are moved in full into the long description, and the
    // short one keeps the first 49 characters. For example, a 60-character text yields a
    // 49-character description plus the 60-character long description.
    if (desc.length() > 50) {
      longDesc = desc;
      desc = longDesc.substring(0, 49);
    }

    rar.setValue(WASMBO.A_PMZHBWRAR.DESCRIPTION.toString(), desc);
    if (longDesc != null) {
      rar.setValue(WASMBO.A_PMZHBWRAR.DESCRIPTION_LONGDESCRIPTION.toString(), longDesc);
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }


  public void setDataEntry(String name, String value) throws MXException, RemoteException {
    final String $METHOD = "setDataEntry"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    MboSetRemote dataSet = getMboSet(WASMBO.R_PMZHBWTN.DATA_RECORDS.toString());

    String[] keys = { WASMBO.A_PMZHBWTNDAT.NAME.toString() };
    String[] values = { name };
    // Data records are looked up by NAME, which is treated as unique within this node's set.
    MboRemote data = dataSet.findByIntegrationKey(keys, values);

    if (data != null) {
      //
      // Data entry for that key is found
      //

      if (value == null) {
        //
        // Null value is set, so we basically delete the data record.
        //
        data.setValueNull(WASMBO.A_PMZHBWTNDAT.VALUE.toString());
        data.delete();
      } else {
        //
        // A non-null value is to be set
        //
        data.setValue(WASMBO.A_PMZHBWTNDAT.VALUE.toString(), value);
      }
    } else {
      //
      // No data entry is found. Create a new one with the passed key/value pair (unless the value
      // is null in which case there should not be a record with that key in the set at all).
      //
      if (value != null) {
        data = dataSet.add();

        data.setValue(WASMBO.A_PMZHBWTNDAT.NAME.toString(), name);
        data.setValue(WASMBO.A_PMZHBWTNDAT.VALUE.toString(), value);
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  public String getDataEntry(String name) throws MXException, RemoteException {
    final String $METHOD = "getDataEntry"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    String value = null;
    MboSetRemote dataSet = getMboSet(WASMBO.R_PMZHBWTN.DATA_RECORDS.toString());

    String[] keys = new String[] { WASMBO.A_PMZHBWTNDAT.NAME.toString() };
    String[] values = new String[] { name };
    MboRemote data = dataSet.findByIntegrationKey(keys, values);

    if (data != null) {
      value = data.getString(WASMBO.A_PMZHBWTNDAT.VALUE.toString());
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);

    return value;
  }

  public void preOperationNotification(long operationId) throws MXException, RemoteException {
    final String $METHOD = "preOperationNotification"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    if (LogHelper.isDebugEnabled(LOGGER)) {
      long nodeId = this.getUniqueIDValue();
      String nodeName = this.getString(WASMBO.A_PMZHBWTN.NAME.toString());
      LogHelper.debugNote(LOGGER, CLASS, "Node ID: " + nodeId + "; node name: " + nodeName, null); //$NON-NLS-1$ //$NON-NLS-2$
    }

    //
    // Get the operation by ID in order to retrieve its name
    // and the type of the operation.
    //
    MboRemote op = findOperationById(operationId);
    if (op != null) {
      String opName = op.getString(WASMBO.A_PMZHBWTNOP.NAME.toString());
      String rawOpType = op.getString(WASMBO.A_PMZHBWTNOP.TYPE.toString());
      String opType = this.getTranslator().toInternalString("PMZHBWTNOPTY", rawOpType);

      LogHelper.debugNote(LOGGER, CLASS, "Operation name: " + opName + "; operation type: " //$NON-NLS-1$ //$NON-NLS-2$
          + opType, null);

      if (TopologyNodeOperationMbo.OperationTypes.CREATION.toString().equalsIgnoreCase(opType)) {
        //
        // Node creation
        //
        // no-op
      } else if (TopologyNodeOperationMbo.OperationTypes.DELETION.toString().equalsIgnoreCase(
          opType)) {
        // A deletion marks the whole subtree DELETING up front. A failed deletion later resets
        // only this node to CREATED, not its children.
        setNodeState(this, InstanceStates.DELETING, true);
      } else if (TopologyNodeOperationMbo.OperationTypes.MODIFICATION.toString().equalsIgnoreCase(
          opType)) {
        //
        // Node modification
        //
        // no-op
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  /**
   * Helper method to set the instance state of the given node and, if requested, recursively of
   * all its children to the given instance state.
   * 
   * @param node the topology node to set the state for
   * @param state the state to set
   * @param recursive whether the children are handled, too
   * @throws RemoteException in case of connection problems
   * @throws MXException in case of DB retrieval problems
   */
  private void setNodeState(MboRemote node, InstanceStates state, boolean recursive)
      throws RemoteException, MXException {
    final String $METHOD = "setNodeState"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    long nodeId = node.getUniqueIDValue();
    String nodeName = node.getString(WASMBO.A_PMZHBWTN.NAME.toString());
    LogHelper.debugNote(LOGGER, CLASS, "Node ID: " + nodeId + "; node name: " + nodeName, null); //$NON-NLS-1$ //$NON-NLS-2$

    LogHelper.debugNote(LOGGER, CLASS, "Setting instance state: " + state, null); //$NON-NLS-1$
    node.setValue(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString(), state.toString());

    if (recursive) {
      MboSetRemote children = node.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
      for (int count = children.count(), i = 0; i < count; i++) {
        setNodeState(children.getMbo(i), state, recursive);
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  public void postOperationNotification(long operationId, boolean successful) throws MXException,
      RemoteException {
    final String $METHOD = "postOperationNotification"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    if (LogHelper.isDebugEnabled(LOGGER)) {
      long nodeId = this.getUniqueIDValue();
      String nodeName = this.getString(WASMBO.A_PMZHBWTN.NAME.toString());
      LogHelper.debugNote(LOGGER, CLASS, "Node ID: " + nodeId + "; node name: " + nodeName, null); //$NON-NLS-1$ //$NON-NLS-2$
    }

    //
    // Get the operation by ID in order to retrieve its name
    // and the type of the operation.
    //
    MboRemote op = findOperationById(operationId);
    if (op != null) {
      String opName = op.getString(WASMBO.A_PMZHBWTNOP.NAME.toString());
      String rawOpType = op.getString(WASMBO.A_PMZHBWTNOP.TYPE.toString());
      String opType = this.getTranslator().toInternalString("PMZHBWTNOPTY", rawOpType);

      LogHelper.debugNote(LOGGER, CLASS, "Operation name: " + opName + "; operation type: " //$NON-NLS-1$ //$NON-NLS-2$
          + opType, null);

      String currentInstanceState = getString(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString());
      LogHelper.debugNote(LOGGER, CLASS, "Current Instance State: " + currentInstanceState, null); //$NON-NLS-1$

      if (TopologyNodeOperationMbo.OperationTypes.CREATION.toString().equalsIgnoreCase(opType)) {
        //
        // Node creation. The node may already be in state 'DELETED' here, in which case
        // the state is kept.
        //
        if (successful) {
          // A creation that succeeds after a deletion was already recorded keeps the DELETED state
          // instead of reviving the node.
          if (TopologyNodeMboRemote.InstanceStates.DELETED.toString().equalsIgnoreCase(
              currentInstanceState) == false) {
            LogHelper.debugNote(LOGGER, CLASS, "Setting node to created ", null); //$NON-NLS-1$
            setNodeState(this, InstanceStates.CREATED, false);
          }

          //
          // un-select the node
          //
          setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), false);
        } else {
          LogHelper.errorNote(LOGGER, CLASS, "Operation " + opName + " was not successful.", null); //$NON-NLS-1$ //$NON-NLS-2$
          // The state is compared with equals, which is case-sensitive, unlike the
          // equalsIgnoreCase checks elsewhere. Only a node still CREATING is marked deleted.
          if (currentInstanceState.equals(TopologyNodeMboRemote.InstanceStates.CREATING.toString())) {
            //
            // Creation failed, mark the node and all its children as deleted.
            //
            long nodeId = this.getUniqueIDValue();
            String nodeName = this.getString(WASMBO.A_PMZHBWTN.NAME.toString());
            LogHelper.errorNote(LOGGER, CLASS,
                "Node " + nodeName + " with ID " + nodeId + " is CREATING. Deleting node.", null);

            //
            // If the node belonged to a colocation group update the group accordingly
            //
            MboSetRemote groupSet = getMboSet(WASMBO.R_PMZHBWTN.COLOC_GROUP.toString());
            if (groupSet.count() > 0) {
              // The group is adjusted before the node is marked DELETED, while the node's backup
              // RAR and group link are still readable.
              TopologyColocationGroupMboRemote group = (TopologyColocationGroupMboRemote) groupSet.getMbo(0);
              removeFromColocationGroupAfterDeletionAction(group);
            }

            setNodeDeleted(this, true);
          }
        }
      } else if (TopologyNodeOperationMbo.OperationTypes.DELETION.toString().equalsIgnoreCase(
          opType)) {
        //
        // Node deletion
        //
        if (successful) {
          //
          // If the node belonged to a colocation group update the group accordingly.
          // If this is the last node in a group then delete the group as well.
          //
          MboSetRemote groupSet = getMboSet(WASMBO.R_PMZHBWTN.COLOC_GROUP.toString());
          if (groupSet.count() > 0) {
            TopologyColocationGroupMboRemote group = (TopologyColocationGroupMboRemote) groupSet.getMbo(0);

            MboSetRemote membersSet =
                group.getMboSet(WASMBO.R_PMZHBWTCLGR.MEMBERS.toString());
            // When this node is the last remaining member, the group is deleted instead of having
            // its RARs adjusted.
            if (membersSet.count() <= 1) {
              group.delete();
            } else {
              removeFromColocationGroupAfterDeletionAction(group);
            }
          }

          setNodeDeleted(this, true);
        } else {
          LogHelper.errorNote(LOGGER, CLASS, "Operation " + opName + " was not successful.", null); //$NON-NLS-1$ //$NON-NLS-2$
          if (currentInstanceState.equals(TopologyNodeMboRemote.InstanceStates.DELETING.toString())) {
            //
            // Deletion failed, we must keep the node but reset the state
            // to 'CREATED'.
            //
            long nodeId = this.getUniqueIDValue();
            String nodeName = this.getString(WASMBO.A_PMZHBWTN.NAME.toString());
            LogHelper.errorNote(LOGGER, CLASS,
                "Node " + nodeName + " with ID " + nodeId + " is DELETING. Setting node state CREATED.", //$NON-NLS-1$ //$NON-NLS-2$
                null);
            setNodeState(this, InstanceStates.CREATED, false);
          }
        }
      } else if (TopologyNodeOperationMbo.OperationTypes.MODIFICATION.toString().equalsIgnoreCase(
          opType)) {
        //
        // Node modification
        //
        // un-select the node
        //
        setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), false);
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  /**
   * Sets the instance state of the given node and, if requested, recursively of all its children
   * to DELETED.
   * 
   * @param node the topology node
   * @param recursive whether the children are handled, too
   * @throws RemoteException in case of connection problems
   * @throws MXException in case of DB retrieval problems
   */
  private void setNodeDeleted(MboRemote node, boolean recursive) throws RemoteException, MXException {
    final String $METHOD = "setNodeDeleted"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    if (LogHelper.isDebugEnabled(LOGGER)) {
      long nodeId = node.getUniqueIDValue();
      String nodeName = node.getString(WASMBO.A_PMZHBWTN.NAME.toString());
      LogHelper.debugNote(LOGGER, CLASS, "Node ID: " + nodeId + "; node name: " + nodeName, null); //$NON-NLS-1$ //$NON-NLS-2$
    }

    if (recursive) {
      // The recursion goes through ALL_CHILDREN and visits children before setting the parent's
      // state.
      MboSetRemote children = node.getMboSet(WASMBO.R_PMZHBWTN.ALL_CHILDREN.toString());
      for (int count = children.count(), i = 0; i < count; i++) {
        setNodeDeleted(children.getMbo(i), recursive);
      }
    }

    node.setValue(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString(),
        TopologyNodeMboRemote.InstanceStates.DELETED.toString());

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  private MboRemote findOperationById(long operationId) throws RemoteException, MXException {
    final String $METHOD = "findOperationById"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    MboRemote op = null;
    LogHelper.debugNote(LOGGER, CLASS, "Operation ID: " + operationId, null); //$NON-NLS-1$

    String whereClause = WASMBO.A_PMZHBWTNOP.PMZHBWTNOPID + " = " + operationId; //$NON-NLS-1$
    // Each operation ID gets its own named set. getMboSet caches by name, so different IDs do not
    // reuse one filtered set.
    String mboSetName = WASMBO.PMZHBWTNOP.PMZHBWTNOP + "_" + operationId; //$NON-NLS-1$
    MboSetRemote opSet =
        getMboSet(mboSetName, WASMBO.PMZHBWTNOP.PMZHBWTNOP.toString(), whereClause);

    // Exactly one matching operation is required. For zero or several matches, null is returned
    // and the notifications do nothing.
    if (opSet.count() == 1) {
      op = opSet.getMbo(0);
    } else if (opSet.count() != 1) {
      //
      // None or more than one operation with the given ID exist.
      //
      String msg =
          String
              .format(
                  Locale.US,
                  "Operation with ID %d has could not be identified. Exactly 1 entry was expected but %d were found.", //$NON-NLS-1$
                  Long.valueOf(operationId), Integer.valueOf(opSet.count()));
      LogHelper.debugNote(LOGGER, CLASS, msg, null);
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    return op;
  }

  public void setNodeAttributeValues(Map<String, String> values) throws MXException,
      RemoteException {
    final String $METHOD = "setNodeAttributeValues"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    //
    // Get primary attributes of this MboSet
    //
    Set<String> attrNames = new HashSet<String>();
    Iterator<MboValueInfo> it = this.getThisMboSet().getMboSetInfo().getAttributes();
    while (it.hasNext()) {
      MboValueInfo mbvi = it.next();
      attrNames.add(mbvi.getAttributeName());
    }

    //
    // Get MBOs for all spec attributes of that topology node
    //
    Map<String, String> specAttrNames = new HashMap<String, String>();
    Map<String, MboRemote> specAttributes = new HashMap<String, MboRemote>();
    MboSetRemote specSet = this.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
    for (int count = specSet.count(), i = 0; i < count; i++) {
      MboRemote spec = specSet.getMbo(i);
      // Only the first asset attribute of the relationship is read, so each spec entry is expected
      // to resolve to exactly one asset attribute. If two spec entries share an ASSETATTRID, the
      // later one wins in both maps.
      MboRemote assetAttr =
          spec.getMboSet(WASMBO.R_PMZHBWTNSPEC.ASSETATTRIBUTE.toString()).getMbo(0);
      String rawDataType = assetAttr.getString("DATATYPE"); //$NON-NLS-1$
      Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
      String typeStr = translator.toInternalString("DATATYPE", rawDataType); //$NON-NLS-1$
      specAttrNames.put(
          spec.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString()), typeStr);

      specAttributes.put(spec.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString()), spec);
    }

    //
    // Iterate over passed in values and try to set either primary attribute values
    // or spec attribute values.
    //
    Set<String> keys = values.keySet();
    for (String key : keys) {
      // Keys prefixed with "$" name primary attributes of this MBO; the prefix is stripped before
      // lookup, so "$NAME" sets NAME. A "$" key whose remainder is not an attribute of this set is
      // ignored without notice, as is an unprefixed key that matches no spec attribute.
      if (key.startsWith("$")) { //$NON-NLS-1$
        String value = values.get(key);
        key = key.substring(1);
        if (attrNames.contains(key)) {
          //
          // Primary attribute: directly set value
          //
          LogHelper.debugNote(LOGGER, CLASS, "Setting primary attribute " + key + " to value " //$NON-NLS-1$ //$NON-NLS-2$
              + value, null);

          this.setValue(key, value);
        }
      } else {
        //
        // Spec attribute
        //
        if (specAttrNames.containsKey(key)) {
          //
          // Key matches one of the spec attributes
          // Set value on correct spec-entry MBO
          //
          MboRemote spec = specAttributes.get(key);
          String dataType = specAttrNames.get(key);
          // The data type comes from the translated internal DATATYPE value of the spec's asset
          // attribute. A spec whose type is none of ALN, NUMERIC or MAXTABLE is left unchanged.
          if (dataType.equalsIgnoreCase("ALN")) { //$NON-NLS-1$
            //
            // Alphanumeric attribute
            //
            LogHelper.debugNote(LOGGER, CLASS, "Setting ALN spec attribute " + key + " to value " //$NON-NLS-1$ //$NON-NLS-2$
                + values.get(key), null);
            spec.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), values.get(key), 11L);
          } else if (dataType.equalsIgnoreCase("NUMERIC")) { //$NON-NLS-1$
            //
            // Numeric attribute
            //
            LogHelper.debugNote(LOGGER, CLASS, "Setting NUMERIC spec attribute " + key + " to value " //$NON-NLS-1$ //$NON-NLS-2$
                + values.get(key), null);
            spec.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), values.get(key), 11L);
          } else if (dataType.equalsIgnoreCase("MAXTABLE")) { //$NON-NLS-1$
            //
            // Table attribute
            //
            LogHelper.debugNote(LOGGER, CLASS, "Setting TABLE spec attribute " + key + " to value " //$NON-NLS-1$ //$NON-NLS-2$
                + values.get(key), null);
            spec.setValue(WASMBO.A_PMZHBWTNSPEC.TABLEVALUE.toString(), values.get(key), 11L);
          }
        }
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }


  /**
   * Navigates the owner-hierarchy of the node to find the owning topology. If there is none, the
   * set of topology entries is retrieved via relationship and only the first entry is returned. If
   * no topology can be determined at all, null is returned.
   * 
   * @return the topology which owns this node or null if none can be determined
   * @throws MXException if DB query errors occur
   * @throws RemoteException if communication problems occur
   */
  public TopologyMboRemote getOwningTopology() throws MXException, RemoteException {
    final String $METHOD = "getOwningTopology"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    TopologyMboRemote topology = null;

    //
    // Search owner-chain
    //
    MboRemote owner = getOwner();
    // The owner chain is walked up to the first topology. Only when none exists is the TOPOLOGY
    // relationship used, and it returns the first entry.
    while ((owner != null) && (owner instanceof TopologyMboRemote == false)) {
      owner = owner.getOwner();
    }

    if (owner != null) {
      LogHelper.debugNote(LOGGER, CLASS, "Topology found via owner chain", null); //$NON-NLS-1$
      topology = (TopologyMboRemote) owner;
    } else {
      //
      // Search relationship
      //
      MboSetRemote topoSet = getMboSet(WASMBO.R_PMZHBWTN.TOPOLOGY.toString());
      if (topoSet.count() > 0) {
        LogHelper.debugNote(LOGGER, CLASS, "Topology found via relationship", null); //$NON-NLS-1$
        topology = (TopologyMboRemote) topoSet.getMbo(0);
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, "" + topology); //$NON-NLS-1$

    return topology;
  }

  public String getClassificationID() throws RemoteException, MXException {
    final String $METHOD = "getClassificationID"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    String classificationId = getString(WASMBO.A_PMZHBWTN.CLASSIFICATIONID.toString());

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, classificationId);

    return classificationId;
  }

  public void addSourceRelationship(long targetNodeId, String relName, String relDescription)
      throws MXException, RemoteException {
    final String $METHOD = "addSourceRelationship"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    //
    // Add a new relationship entry
    //
    MboSetRemote relSet = this.getMboSet(WASMBO.R_PMZHBWTN.RELATIONSHIPS.toString());
    MboRemote rel = relSet.add();

    //
    // Set values of relationship
    //
    rel.setValue(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString(), this.getUniqueIDValue(), MboConstants.NOVALIDATION_AND_NOACTION);
    rel.setValue(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString(), targetNodeId, MboConstants.NOVALIDATION_AND_NOACTION);
    rel.setValue(WASMBO.A_PMZHBWTR.NAME.toString(), relName);
    if (relDescription != null) {
      rel.setValue(WASMBO.A_PMZHBWTR.DESCRIPTION.toString(), relDescription);
    }
    rel.setValue(WASMBO.A_PMZHBWTR.TOPOLOGY_ID.toString(),
        this.getLong(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString()), MboConstants.NOVALIDATION_AND_NOACTION);

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }

  public void addTargetRelationship(long sourceNodeId, String relName, String relDescription)
      throws MXException, RemoteException {
    final String $METHOD = "addTargetRelationship"; //$NON-NLS-1$
    LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

    //
    // Add a new relationship entry
    //
    MboSetRemote relSet = this.getMboSet(WASMBO.R_PMZHBWTN.RELATIONSHIPS.toString());
    MboRemote rel = relSet.add();

    //
    // Set values of relationship
    //
    rel.setValue(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString(), this.getUniqueIDValue(), MboConstants.NOVALIDATION_AND_NOACTION);
    rel.setValue(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString(), sourceNodeId, MboConstants.NOVALIDATION_AND_NOACTION);
    rel.setValue(WASMBO.A_PMZHBWTR.NAME.toString(), relName);
    if (relDescription != null) {
      rel.setValue(WASMBO.A_PMZHBWTR.DESCRIPTION.toString(), relDescription);
    }
    rel.setValue(WASMBO.A_PMZHBWTR.TOPOLOGY_ID.toString(),
        this.getLong(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString()), MboConstants.NOVALIDATION_AND_NOACTION);

    LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
  }
}
