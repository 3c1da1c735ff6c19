/*
 * Works as a custom condition that, when evaluated on a landscape workorder, changes the capacity
 * reservations of the service instance behind it and reports the outcome as a boolean. It reads
 * the update mode from the workorder's input container, and for modes 1 and 2 it also reads a
 * target node ID. It then finds the service request by the top workorder's ticket ID, along with
 * the instance and its reservation record. Mode 0 asks the reservation service to delete the
 * instance's reservations and stamps the ending ticket on the record. Mode 1 deletes one topology
 * node's reservation. Mode 2 reads the node and its first child, then reserves capacity again for
 * that node's record against the request. Application errors are logged on the workorder and yield
 * false; other exceptions reach the caller.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.api.mbo.TsamApiServiceRemote;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;

/***********************************
 * This class updates the TSAM reservations of the service instance behind a landscape workorder.
 */
public class PMRDPUpdateReservationAction implements CustomCondition
{
  final static
  String IBM_COPYRIGHT =
    "Licensed Materials - Property of Contoso\n" +
    "5724-W78\n" +
    "(C) Copyright Contoso Ltd. 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    " disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.";

  /**
   * Used with LOGGER in every LogHelper call so entries can be traced to this class.
   */
  private static final Class CLASS = PMRDPUpdateReservationAction.class;
  private static final String LOGGER = "maximo.application.pmzhb";

  /*
   *
   * This method deletes or re-reserves reservations depending on the ReservationUpdateMode input value
   *
   * @see psdi.common.condition.CustomCondition#evaluateCondition(psdi.mbo.MboRemote, java.lang.Object)
   */
  @Override
  public boolean evaluateCondition(final MboRemote mbo, final Object param) throws MXException, RemoteException
  {
    // Label passed to every log call made by this method.
    final String METHOD = "applyCustomAction";

    LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

    LandscapeWorkorderMboRemote lwo = null;

    MXSession.getSession();

    final MXServer mxServer = MXServer.getMXServer();
    // The lookup sits before the try block, so any exception it raises goes to the caller rather
    // than being logged on the workorder.
    final TsamApiServiceRemote tsamApiService = (TsamApiServiceRemote) mxServer.lookup("PMZHBSTSAMAPI");

    // Only MXApplicationException is caught below; other MXException, RemoteException and runtime
    // exceptions such as NumberFormatException propagate.
    try
    {
      //check if the mbo is a landscape workorder
      if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote)
      {
        // Assigned before anything in the block can throw, so the catch handler always has a
        // workorder to log against; a null or non-workorder mbo skips the block and the method
        // returns true.
        lwo = (LandscapeWorkorderMboRemote) mbo;
        final InputContainer inputContainer = lwo.getInputContainer();

        //Possible corner cases here is either user trying to invoke these action from other than defined places
        //deleteTopNodeResOnly possible value 0, 1, 2 ....
        final String deleteTopNodeResOnly = inputContainer.getValue("ReservationUpdateMode");
        // A missing mode is turned into an application error, which the catch below logs on the
        // workorder before returning false.
        if (StringUtil.isEmpty(deleteTopNodeResOnly))
        {
          throw new MXApplicationException("ctjzh", "CTJZH3111E", new Object[] { "ReservationUpdateMode" });
        }

        //Get the SR ticket id from the top landscape workorder
        final String ticketId = lwo.getTopLandscapeWorkorder().getString("SRTICKETID");
        // The ticket comes from the top workorder of the landscape, not from this workorder, so
        // child workorders share their parent's request.
        if (StringUtil.isEmpty(ticketId))
        {
          throw new MXApplicationException("ctjzh", "CTJZH3111E", new Object[] { "TICKETID" });
        }

        //Base on the ticket get the SR
        String whereClause = "TICKETID= '" + ticketId + "'";
        // Takes the first request matching the ticket through an ad hoc relationship; only mode 2
        // uses it.
        final SRRemote SR = (SRRemote) lwo.getMboSet("__SR__", "SR", whereClause).getMbo(0);

        // The first related service instance is used; its reservation record on the next line is
        // the one every mode works on.
        final MboRemote serviceInstance = lwo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString())
            .getMbo(0);

        final MboRemote serviceInstResRec =
          serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString()).getMbo(0);

        //Corner case, deleteTopNodeResOnly
        //Option 0
        if (deleteTopNodeResOnly.equals("0"))
        {
          // The reservation service takes the set that owns the instance rather than the single
          // record.
          final ServiceInstanceMboSetRemote serviceInstanceMboSet =
            (ServiceInstanceMboSetRemote) serviceInstance.getThisMboSet();
          tsamApiService.deleteReservationForServiceInstance(serviceInstanceMboSet);

          // Records which request ended the reservation.
          serviceInstResRec.setValue(SCMBO.A_PMZHBSSVCIRR.END_RES_SERVICEREQUESTID.toString(), ticketId);
        }
        //Option 1
        else if (deleteTopNodeResOnly.equals("1"))
        {
          final String topNodeId = inputContainer.getValue("$$TARGET_NODE_ID");

          if (StringUtil.isEmpty(topNodeId))
          {
            throw new MXApplicationException("ctjzh", "CTJZH3111E", new Object[] { "$$TARGET_NODE_ID" });
          }
          // A non-numeric value throws NumberFormatException here, which is not caught by this
          // method.
          final int intTopNodeId = Integer.parseInt(topNodeId);
          if (intTopNodeId < 0)
          {
            // For example, a target node ID of "-1" logs this note and returns true with nothing
            // deleted.
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "TSAM reservation doesn't need to be updated for vsTopNode " +
              intTopNodeId);
            // Returns before the debug exit log is written.
            return true;
          }

          // Restricts the instance's node reservation records to the one belonging to the target
          // node.
          whereClause = "INSTANCETOPOLOGYNODEID = " + topNodeId;
          final MboSetRemote topologyNodeResRecordSet =
            serviceInstResRec.getMboSet("__TOPOLOGY_NODE_RESERVATION_RECORDS__",
                                        SCMBO.PMZHBSSVCTNRR.PMZHBSSVCTNRR.toString(), whereClause);

          final MboRemote mboTopologyNodeResRecord = topologyNodeResRecordSet.getMbo(0);

          final ServiceInstanceMboSetRemote serviceInstanceMboSet =
            (ServiceInstanceMboSetRemote) serviceInstance.getThisMboSet();
          // The record's numeric ID is passed as a string, for example 42 becomes "42".
          tsamApiService.deleteReservationForTopologyNode(serviceInstanceMboSet,
                                                          mboTopologyNodeResRecord.getLong(
                                                                                           SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID.toString()) +
                                                          "");

        }
        else if (deleteTopNodeResOnly.equals("2"))
        {
          //Option 2
          //Get the topnode ID
          final String topNodeId = inputContainer.getValue("$$TARGET_NODE_ID");
          // Unlike mode 1, there is no check for a negative ID here, so every numeric value is
          // looked up.
          if (StringUtil.isEmpty(topNodeId))
          {
            throw new MXApplicationException("ctjzh", "CTJZH3111E", new Object[] { "$$TARGET_NODE_ID" });
          }

          //Get Topology from Service instance
          final MboRemote topology = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString())
              .getMbo(0);
          // Matches the target node within this instance's topology and excludes template nodes; a
          // non-numeric node ID fails in Long.parseLong before the query runs.
          whereClause =
            "topology_id = " + topology.getLong(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString()) + " and " +
            WASMBO.A_PMZHBWTN.PMZHBWTNID.toString() + " = " + Long.parseLong(topNodeId) + " and is_template = 0";
          final MboSetRemote topologyInstNodeSet =
            topology.getMboSet("__PMZHBWTN__", "PMZHBWTN", whereClause);
          // The null check only guards this log message; the set is used without it on the next
          // line.
          LogHelper.debugNote(LOGGER, CLASS, METHOD,
                              "TopologyNodeInstance records count: " +
                              (topologyInstNodeSet == null ? 0 : topologyInstNodeSet.count()));
          final MboRemote topologyInstNode = topologyInstNodeSet.getMbo(0);

          // Attribute values of the node's specification class are read from this set.
          final MboSetRemote topNodeSpecSetRemote =
            topologyInstNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());

          //Get Input value for atrribute
          PMRDPActionUtilities.getStringMboValue(topNodeSpecSetRemote,
                                                 "ASSETATTRID = '" +
                                                 RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCVS_TEMPLATE_NAME.toString() +
                                                 "'");
          PMRDPActionUtilities.getStringMboValue(topNodeSpecSetRemote,
                                                 "ASSETATTRID = '" +
                                                 RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCVS_TYPE.toString() +
                                                 "'");

          //Get SW Stack
          final MboRemote childSWStackNode =
            topologyInstNode.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString()).getMbo(0);
          // Specification attributes of the first child node, which holds the software stack.
          final MboSetRemote childSWStackNodeSpecSet =
            childSWStackNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());

          //Get Input value for atrribute
          PMRDPActionUtilities.getStringMboValue(childSWStackNodeSpecSet,
                                                 "ASSETATTRID = '" +
                                                 RDP_CLASSIFICATION.A_PMRDP_SR_NEWPROJECT.PMRDPCLCSWS_SWSTACKID.toString() +
                                                 "'");

          // Same node reservation record lookup as in mode 1, but the ID is parsed to a long
          // first.
          whereClause = "INSTANCETOPOLOGYNODEID = " + Long.parseLong(topNodeId);
          final MboSetRemote topologyNodeResRecordSet =
            serviceInstResRec.getMboSet("__TOPOLOGY_NODE_RESERVATION_RECORDS__",
                                        SCMBO.PMZHBSSVCTNRR.PMZHBSSVCTNRR.toString(), whereClause);

          final MboRemote mboTopologyNodeResRecord = topologyNodeResRecordSet.getMbo(0);

          // Reserves capacity again for the node's reservation record under the request found from
          // the ticket.
          PMRDPActionUtilities.reserveCapacity(SR, mboTopologyNodeResRecord);
        }
      }
    }
    catch (final MXApplicationException e)
    {
      // The error's group, key and parameters are written to the workorder log under the
      // ALLOCATION type, so the message names the missing input.
      lwo.addLogEntry(e.getErrorGroup(), e.getErrorKey(), e.getParameters(), "ALLOCATION");
      LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
      return false;
    }

    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);

    // Also reached when the mbo is not a landscape workorder or when the mode is not 0, 1 or 2, so
    // in those cases the condition holds without any change.
    return true;
  }

  /*
  *
  * Not used, no where clause is provided
  *
  * @see psdi.common.condition.CustomCondition#toWhereClause(java.lang.Object, psdi.mbo.MboSetRemote)
  */
  @Override
  public String toWhereClause(final Object param, final MboSetRemote msr) throws MXException, RemoteException
  {
    // Returns null, so this condition supplies no where clause for filtering a set.
    return null;
  }

}
