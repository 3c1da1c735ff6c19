/*
 * Workflow condition that brings the topology nodes of a landscape work order in line with the
 * servers of a BlueCloud project. evaluateCondition reads the project id and the top work order's
 * SR ticket, picks which topology nodes to update, fetches the project's servers and pairs each
 * server with a node. It then writes server facts into the node's spec rows through syncServerNode
 * and the setSpecValue overloads. Nodes of FAILED servers, with their children, are marked DELETED
 * by deleteTopologyNode, and the SR status on the top work order is set. An MXException is written
 * to the work order log and turns the result into false.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.api.BCProject;
import com.ibm.ism.pmrdp.bc.api.BCServer;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmrdp.common.RDPUtils;
import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.ManagementPlanAffectedNodeMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import psdi.app.ticket.SRSetRemote;
import psdi.app.ticket.TicketRemote;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;

public class PMRDPSyncProject implements CustomCondition, MboConstants {
  final static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-W78\n(C) Copyright Acme Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

  final static String LOGGER = "maximo.application.pmzhb";
  final static Class CLASS = PMRDPSyncProject.class;
  /**
   * Returns true when the sync finishes or when mbo is not a landscape work order, in which case
   * nothing is done. Returns false after any MXException, which is logged on the work order.
   * RemoteException is not caught and reaches the caller.
   */
  public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
     final String METHOD = "evaluateCondition";
     LogHelper.debugEntry(LOGGER,CLASS,METHOD,"");
     LandscapeWorkorderMboRemote lwo  = null;
     try { 
      if(mbo != null && mbo instanceof LandscapeWorkorderMboRemote){
        lwo = (LandscapeWorkorderMboRemote) mbo;
        //Get the ProjectId from the input container
        String projectId = lwo.getInputContainer().getValue("ProjectId");
        // The project id from the input container is required; without it the condition fails with
        // CTJZH3111E naming PROJECTID.
        if (StringUtil.isEmpty(projectId)) {
          throw new MXApplicationException("ctjzh", "CTJZH3111E", new Object[] {"PROJECTID"});
        }
        LogHelper.infoNote(LOGGER, CLASS, METHOD, "Synchronizing with BlueCloud project" + projectId);
        
        //Get Ticketid
        String ticketId = lwo.getTopLandscapeWorkorder().getString("SRTICKETID");
        if (StringUtil.isEmpty(ticketId)) {
          throw new MXApplicationException("ctjzh", "CTJZH3111E", new Object[] {"TICKETID"});
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "TicketId = " + ticketId);
        SRSetRemote serviceRequestSet = (SRSetRemote) lwo.getMboSet("__SYNC_SR","SR");
        // Single quotes are doubled so the ticket id stays one SQL string literal, e.g. O'X
        // becomes 'O''X'.
        serviceRequestSet.setWhere("TICKETID='" + ticketId.replace("'", "''") + "'");
        serviceRequestSet.reset();        
        // The SR's classification decides later, in syncServerNode, whether identity fields are
        // rewritten or only resource sizes.
        TicketRemote serviceRequest = (TicketRemote) serviceRequestSet.getMbo(0);
        String classification = serviceRequest.getString("CLASSIFICATIONID");
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);
        
        //Get the BlueCloud Project from the ProjectId
        BlueCloudAPI bcAPI = new BlueCloudAPIFactory().getBlueCloudAPI();
        MboRemote serviceInstance = lwo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
        MboRemote topology = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);  
       
        // Base filter: non-template nodes of this topology that need resource allocation and carry
        // the PMRDPCLCVS classification, the same value getServerClassification returns.
        String allNodes = "topology_id = " + topology.getLong(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString()) +
          " and NEEDS_RESOURCE_ALLOCATION = 1" +
          " and CLASSIFICATIONID='PMRDPCLCVS'" + 
          " and IS_TEMPLATE=0";
       
        boolean doSyncAllNodes = true;

        // When any such node is still CREATING, only those creating nodes are synced against this
        // ticket's servers. Otherwise every matching node of the topology is synced against all
        // servers of the project.
        String creatingNodesWhere = allNodes + " and instance_state = " + "'" + TopologyNodeMboRemote.InstanceStates.CREATING + "'";
        MboSetRemote topologyInstNodeSet = topology.getMboSet("__PMZHBWTN__", "PMZHBWTN");
        topologyInstNodeSet.setWhere(creatingNodesWhere);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "TopologyNodeInstance records count: " + topologyInstNodeSet.count());
        if(topologyInstNodeSet.count() > 0){
          doSyncAllNodes = false;
        }else{
          // The reset after the new where clause makes the set fetch the wider query instead of
          // keeping rows from the CREATING filter.
          topologyInstNodeSet.setWhere(allNodes);
          topologyInstNodeSet.reset();
          LogHelper.debugNote(LOGGER, CLASS, METHOD, "TopologyNodeInstance records count: " + topologyInstNodeSet.count());
        }

        BCProject bcProject = bcAPI.getBCProject(projectId);
        
        List<BCServer> bcServerList;
        if (doSyncAllNodes) {     
          bcServerList = bcProject.getBcServers();
        } else {
          bcServerList = bcProject.getBcServers(ticketId);
          // REMOVED servers are dropped so that the remaining list can be paired one to one, by
          // position, with the CREATING nodes.
          for (Iterator<BCServer> iter = bcServerList.iterator(); iter.hasNext();) {
             BCServer server = iter.next();
             if ("REMOVED".equalsIgnoreCase(server.getState())) {
               iter.remove();
             } 
          }
        }

        //If node count does not match, fail
        if (bcServerList.size() != topologyInstNodeSet.count() && !doSyncAllNodes) {
          LogHelper.errorNote(LOGGER, CLASS,METHOD, "TopologyNodeInstance count " + topologyInstNodeSet.count()
              + " doesn't match BlueCloud server count" + bcServerList.size());
          throw new PmZhbApplicationException("ctjzh", "CTJZH8293E", new Object[] { Integer.valueOf(bcServerList.size()),
                                             Integer.valueOf(topologyInstNodeSet.count())});
        } 
        LinkedList<TopologyNodeMboRemote> toBeDeleted = new LinkedList<TopologyNodeMboRemote>();
        int i = 0;
        for (BCServer bcServer : bcServerList) { 
          TopologyNodeMboRemote topoNode;
          if (doSyncAllNodes) {     
            // In sync-all mode a server is matched to the node whose source token spec equals the
            // server URI. A server with no such node is logged and skipped, and it never reaches a
            // delete list.
            topoNode = this.findTopologyNodeBySpecValue(topologyInstNodeSet, RDP_CLASSIFICATION.A_PMRDPCLCVS.PMZHB_SOURCE_TOKEN, bcServer.getServerUri());
            if (topoNode == null) {
              LogHelper.errorNote(LOGGER, CLASS,METHOD, "Failed to find topology node for server name " + bcServer.getServerName());
              continue;
            }
          } else {
            // In creating mode the i-th remaining server goes to the i-th node of the set, so both
            // lists must keep a stable order.
            topoNode = (TopologyNodeMboRemote) topologyInstNodeSet.getMbo(i); 
          }
       
          // A FAILED server's node is still synced first, so its spec rows hold the last reported
          // values before the node is marked DELETED below.
          if (bcServer.getState().equalsIgnoreCase("FAILED")) {
            LogHelper.errorNote(LOGGER, CLASS,METHOD, "Server " + bcServer.getServerName() + " failed");
            toBeDeleted.add(topoNode);
            syncServerNode(bcServer, topoNode, classification);
          } else if (bcServer.getState().equalsIgnoreCase("INSTALL_FAILED")) {
            //delete installed SW
            deleteFailedSoftwareInstall(mbo, lwo);
            // For INSTALL_FAILED the node itself is left unsynced; instead the ticket's software
            // is deinstalled and this work order's SR status spec is set to INSTALL_FAILED.
            lwo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_SR_STATUS.toString(), "INSTALL_FAILED");
          } else {
            syncServerNode(bcServer, topoNode, classification);
          }
          i++;
        }

        if (toBeDeleted.size() > 0) {
          LandscapeWorkorderMboRemote tlwo = lwo.getTopLandscapeWorkorder();
          // FAILED only when every server in the list failed, otherwise PRESOLVED. With 3 servers
          // and 3 failures the value id is SRSTATUS|FAILED; with 1 of 3 it is SRSTATUS|PRESOLVED.
          // Unmatched servers in sync-all mode still count in the list size.
          String valueid = toBeDeleted.size() == bcServerList.size() ? "SRSTATUS|FAILED" : "SRSTATUS|PRESOLVED";
          LogHelper.debugNote(LOGGER, CLASS, METHOD, "valueid=" + valueid);
          // The value id is turned into the external status value for the SR before it is stored
          // on the top work order.
          String externalstatusvalue = WorkorderHelper.getValueFromValueID("SRSTATUS", valueid, serviceRequest);
          LogHelper.debugNote(LOGGER, CLASS, METHOD, "externalstatusvalue=" + externalstatusvalue);          
          LogHelper.debugNote(LOGGER, CLASS, METHOD, "set spec value " +
              COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_SR_STATUS.toString() + "=" + externalstatusvalue
              + " for tlswo=" +
              tlwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
          tlwo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_SR_STATUS.toString(), externalstatusvalue);
        }
        // Nodes are deleted only after all servers are synced and the status is set, so the loop
        // above still sees every node it pairs by index.
        for (TopologyNodeMboRemote topologyNode : toBeDeleted) {
          deleteTopologyNode(topologyNode, serviceInstance, mbo);
        }
      }
     }catch(MXException e){
       // The error group, key and parameters are attached to the work order log under the BC tag,
       // so the failure is visible on the record.
       lwo.addLogEntry(e.getErrorGroup(),e.getErrorKey(),e.getParameters(),"BC");
       for (int i=0; i < e.getParameters().length; i++){
         LogHelper.debugNote(LOGGER,CLASS,METHOD,"Exception Parameters i: " +  e.getParameters()[i]);
       }
       LogHelper.debugExit(LOGGER,CLASS,METHOD,"");
       return false;
     }
     LogHelper.debugExit(LOGGER,CLASS,METHOD,"");
     return true;
   
  }
  
  /**
   * Reads this ticket's variable parameter rows grouped by software source name, asks BlueCloud to
   * deinstall each software package on the server in the SERVERID input, then approves the
   * server's pending request once.
   */
  private void deleteFailedSoftwareInstall(MboRemote pMbo, LandscapeWorkorderMboRemote lwo) throws MXException, RemoteException {
    final String METHOD_NAME = "deleteFailedSoftwareInstall";
    MXServer cMxserver = MXServer.getMXServer();
    MXSession cMxsession = MXSession.getSession();
    // Sets up user information on the session and server for pMbo before the parameter rows are
    // read.
    RDPUtils.getUserInfo(pMbo,  cMxsession,  cMxserver);
    // The ticket comes from the TICKETID input of this work order, unlike evaluateCondition, which
    // uses SRTICKETID of the top work order.
    String ticketId = lwo.getInputContainer().getValue("TICKETID");
    //fetch PMRDPVSRPARM records for the ticket id
    MboSetRemote vParmSet =  RDPUtils.getPMRDPVSRPARM(lwo, ticketId);
    
    // Keys are software names; each value holds that software's parameter rows, which
    // getSoftwareParameters turns into name/value pairs.
    HashMap<String, ArrayList<MboRemote>> swParams = RDPUtils.getVarParamMboMapBySrcName(vParmSet);
        
    cMxserver.getMaximoDD().getTranslator();
    
    BlueCloudAPI bcAPI = new BlueCloudAPIFactory().getBlueCloudAPI();
  
    String mapStr = null;
    InputContainer inputContainer = lwo.getInputContainer();
    String serverId = inputContainer.getValue("SERVERID");
    
    HashMap<String, String> paramMap;
    
    Iterator<String> swKeyIter = swParams.keySet().iterator();
    while (swKeyIter.hasNext()) {
      String software = swKeyIter.next();
      paramMap = getSoftwareParameters(swParams.get(software));
      
      mapStr = RDPUtils.mapToString(paramMap);
      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Deinstall SWname=" + software + "::KeyValueInfo::" + mapStr + "\n");
      bcAPI.deInstallSoftware(serverId, software, paramMap);
    }
    
    // Approval follows all deinstall calls so the one request for the server covers every package.
    bcAPI.approveRequestForServer(serverId);
    LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, " request approved for serverId = " + serverId);
    
  }

  /**
   * Builds a name to value map from SRCATTRNAME and SRCATTRVAL. If two rows share a name, the
   * later row's value wins; an empty list gives an empty map.
   */
  private HashMap<String, String> getSoftwareParameters(ArrayList<MboRemote> swParams)
    throws RemoteException, MXException {
    HashMap<String, String> map = new HashMap<String, String>();
    for (int i = 0; i < swParams.size(); i++) {
      MboRemote mbo = swParams.get(i);
      String paramName = mbo.getString("SRCATTRNAME");
      String paramValue = mbo.getString("SRCATTRVAL");
      map.put(paramName, paramValue);
    }
    return map;
  }

  private boolean syncAll(String ticketId) {
    // True only for the literal ticket id 0.
    return "0".equals(ticketId);
  }
  public String toWhereClause(Object param, MboSetRemote msr)
      throws MXException, RemoteException {
    return null;
  }

  /**
   * Same classification id the node filter in evaluateCondition uses for server nodes.
   */
  protected String getServerClassification() {
    return "PMRDPCLCVS";
  }

  /**
   * Walks the node set in order and, for each node, looks up its spec row for the given attribute;
   * the first node whose ALNVALUE equals value is returned, or null when none does.
   */
  public TopologyNodeMboRemote findTopologyNodeBySpecValue(MboSetRemote tns, ClassificationAttribute assetAttribute, String value) throws RemoteException, MXException {

    for (int i=0; i<tns.count(); i++) {
      MboRemote tn = tns.getMbo(i);
      MboSetRemote specs = tn.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPEC.toString());
      MboRemote spec = specs.findByIntegrationKey(new String[]{"ASSETATTRID"}, new String[]{assetAttribute.toString()});

      if (spec.getString("ALNVALUE").equals(value)) {
        return (TopologyNodeMboRemote) tn;
      }
    }
    return null;
  }


  /**
   * The three ClassificationAttribute overloads pass the attribute's name on to the matching
   * String overload, which does the lookup and the write.
   */
  private void setSpecValue(TopologyNodeMboRemote topologyNode, ClassificationAttribute attrName, String alnValue)
      throws RemoteException, MXException {
    setSpecValue(topologyNode, attrName.toString(), alnValue);
  }

  private void setSpecValue(TopologyNodeMboRemote topologyNode, ClassificationAttribute attrName, int numValue)
      throws RemoteException, MXException {
    setSpecValue(topologyNode, attrName.toString(), numValue);
  }

   private void setSpecValue(TopologyNodeMboRemote topologyNode, ClassificationAttribute attrName, double numValue)
      throws RemoteException, MXException {
    setSpecValue(topologyNode, attrName.toString(), numValue);
  }

  /**
   * Finds the node's spec row keyed by ASSETATTRID equal to attrName and writes the text into
   * ALNVALUE with default validation and action.
   */
  private void setSpecValue(TopologyNodeMboRemote topologyNode, String attrName, String alnValue)
    throws RemoteException, MXException {
    MboSetRemote specSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
    String[] integrationKey = {"ASSETATTRID"};
    String[] integrationValue = {attrName.toString()};
    MboRemote spec = specSet.findByIntegrationKey(integrationKey, integrationValue);
    spec.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), alnValue);
  }

  /**
   * Same lookup as the text overload, but the value goes to CRYPTVALUE rather than ALNVALUE;
   * syncServerNode uses it for the password.
   */
  private void setSpecValueEnc(TopologyNodeMboRemote topologyNode, ClassificationAttribute attrName, String alnValue)
    throws RemoteException, MXException {
    MboSetRemote specSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
    String[] integrationKey = {"ASSETATTRID"};
    String[] integrationValue = {attrName.toString()};
    MboRemote spec = specSet.findByIntegrationKey(integrationKey, integrationValue);
    spec.setValue(WASMBO.A_PMZHBWTNSPEC.CRYPTVALUE.toString(), alnValue);
  }

  private void setSpecValue(TopologyNodeMboRemote topologyNode, String attrName, int numValue)
      throws RemoteException, MXException {
    MboSetRemote specSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
    String[] integrationKey = {"ASSETATTRID"};
    String[] integrationValue = {attrName.toString()};
    MboRemote spec = specSet.findByIntegrationKey(integrationKey, integrationValue);
    // Clearing the value first with NOVALIDATION_AND_NOACTION forces a change even when the new
    // value is equal to the old one. The same flags leave out the field's validation and action.
    spec.setValueNull(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), MboConstants.NOVALIDATION_AND_NOACTION);    
    spec.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), numValue, MboConstants.NOVALIDATION_AND_NOACTION);
  }
  
  /**
   * Same clear-then-set on NUMVALUE as the int overload, used for the fractional swap size.
   */
  private void setSpecValue(TopologyNodeMboRemote topologyNode, String attrName, double numValue)
          throws RemoteException, MXException {
        MboSetRemote specSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
        String[] integrationKey = {"ASSETATTRID"};
        String[] integrationValue = {attrName.toString()};
        MboRemote spec = specSet.findByIntegrationKey(integrationKey, integrationValue);
        spec.setValueNull(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), MboConstants.NOVALIDATION_AND_NOACTION);    
        spec.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), numValue, MboConstants.NOVALIDATION_AND_NOACTION);
    }

  /**
   * Copies one BlueCloud server's facts onto a topology node's spec rows. Identity fields are
   * written only when non-null; memory, CPU, PCPU, disk, swap and DCM id are written on every
   * call.
   */
  protected void syncServerNode(BCServer bcServer, TopologyNodeMboRemote topoNode, String classification) throws RemoteException, MXException {
    String ip = bcServer.getIpAddress();
    String name = bcServer.getServerName();
    String label = bcServer.getServerLabel();
    String uri = bcServer.getServerUri();
    String username = bcServer.getUsername();
    String password = bcServer.getPassword();
    int numCPUs = bcServer.getCpu();
    int numPCPUs = bcServer.getPCpu();
    int memory = bcServer.getMem();
    int disk = bcServer.getDiskSpace();
    double swapSize = bcServer.getSwapSize();

    // For a modify-resources SR only the resource sizes and DCM id matter; the identity fields are
    // not rewritten, and otherwise only those the server reports are.
    if (!classification.equalsIgnoreCase(RDP_CLASSIFICATION.PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDP_SR_MODIFY_SERVER_RESOURCES.toString())) {
      if (name != null) {
        setSpecValue(topoNode, RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_NAME, name);
      }

      if (uri != null) {
        setSpecValue(topoNode, RDP_CLASSIFICATION.A_PMRDPCLCVS.PMZHB_SOURCE_TOKEN, uri);
      }
      if (username != null) {
        setSpecValue(topoNode, RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_USERNAME, username);
      }

      if (password != null) {
        setSpecValueEnc(topoNode, RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_PASSWORD, password);
      }

      if (ip != null) {
        setSpecValue(topoNode, RDP_CLASSIFICATION.A_PMRDPCLCVS.PMZHB_NETWORK_INTERFACE_IP_ADDRESS, ip);
      }
    }

    // Numeric sizes go through the clear-then-set path, so an unchanged value still counts as a
    // change on the spec row.
    setSpecValue(topoNode, RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_MEMORY, memory);
    setSpecValue(topoNode, RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_NUMBER_CPUS, numCPUs);
    setSpecValue(topoNode, RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_NUMBER_PCPUS, numPCPUs);
    setSpecValue(topoNode, RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_STORAGE_SIZE, disk);
    setSpecValue(topoNode, RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_SWAP_SIZE, swapSize);
    // The DCM id is written even when null, unlike the identity fields above.
    String dcmID = bcServer.getServerDCMId();
    setSpecValue(topoNode, RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_TPMDCMID_VSERVER, dcmID);


    // The server label, when present, becomes the node's own NAME, not a spec value.
    if (label != null) {
      topoNode.setValue(WASMBO.A_PMZHBWTN.NAME.toString(), label);
    }
  }
  
  /**
   * Marks a node and all its descendants DELETED. Children are handled first by recursion, then
   * the node's reservation, then its own state and the affected-node rows of the top work order.
   */
  private void deleteTopologyNode(TopologyNodeMboRemote topologyNode, MboRemote serviceInstance, MboRemote lswo) throws RemoteException, MXException {
    final String METHOD = "deleteTopologyNode";    
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "topology node = " +
        topologyNode.getLong(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()));

    TopologyNodeMboSetRemote childTopNodes = (TopologyNodeMboSetRemote) topologyNode.getMboSet(WASMBO.R_PMZHBWTN.ALL_CHILDREN.toString());
    // Depth-first, so every child below this node is marked DELETED before this node is.
    for (int i=0; i < childTopNodes.count(); i++) {
      deleteTopologyNode((TopologyNodeMboRemote) childTopNodes.getMbo(i), serviceInstance, lswo);
    }

    String whereClause = "INSTANCETOPOLOGYNODEID = " + topologyNode.getLong(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
    MboSetRemote topologyNodeReservationSet = topologyNode.getMboSet("_PMZHBSSVCTNRR__", "PMZHBSSVCTNRR", whereClause);
    // Only the first reservation row for this node id is deleted.
    if(topologyNodeReservationSet.count() > 0){
      topologyNodeReservationSet.getMbo(0).delete();
    }

    //Update status of this node to DELETED.
    topologyNode.setValue(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString(), TopologyNodeMboRemote.InstanceStates.DELETED.toString());
    topologyNode.setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), false); //not selected

    //If Landscape Workorder, then update Management Plan Affected Node
    if (lswo instanceof LandscapeWorkorderMboRemote) {
      LandscapeWorkorderMboRemote workOrder = ((LandscapeWorkorderMboRemote) lswo).getTopLandscapeWorkorder();
      // The affected-node rows live on the top landscape work order, so the relationship is read
      // there rather than on lswo.
      ManagementPlanAffectedNodeMboSetRemote affectedNodeSet = (ManagementPlanAffectedNodeMboSetRemote) workOrder.getMboSet("PMZHB*PMZHBWMPAN");
      for (int i=0; i<affectedNodeSet.count(); i++) {
        MboRemote affectedNode = affectedNodeSet.getMbo(i);
        // Rows are matched by comparing the node's unique id with the affected node's
        // TOPOLOGY_NODE_ID; every matching row is unselected and set to DELETED.
        if (topologyNode.getUniqueIDValue() == affectedNode.getLong(WASMBO.A_PMZHBWMPAN.TOPOLOGY_NODE_ID.toString())) {
          affectedNode.setValue(WASMBO.A_PMZHBWMPAN.IS_SELECTED.toString(), false);
          affectedNode.setValue(WASMBO.A_PMZHBWMPAN.INSTANCE_STATE.toString(), TopologyNodeMboRemote.InstanceStates.DELETED.toString());
        }
      }
    }
    LogHelper.debugExit(LOGGER, CLASS, METHOD,"");
  }
}
