package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * This AppBean extends the standard appBean implementation with
 * some specialized methods.
 * <p>
 * It also overrides save() to clean up the relations and parent
 * references of the owning topology.
 */
public class TopologyNodeAppBean extends AppBean
{

   static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" +
   "5724-W78\n" +
   "(C) Copyright Example Corp. 2010\n" +
   "All Rights Reserved\n" +
   "US Government Users Restricted Rights - Use, duplication or\n " +
   "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

   private static final Class CLASS = TopologyNodeAppBean.class;

   private static final String LOGGER = "maximo.application.pmzhb";


   /**
    * Default Constructor
    */
   public TopologyNodeAppBean()
   {
      super();
   }


   /**
    * Overridden getMbo() method
    */
   @Override
   public synchronized MboRemote getMbo()
   throws MXException, RemoteException
   {
      final String $METHOD = "getMbo";
      LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

      MboRemote mbo = super.getMbo();

      // Decide whether an existing TopologyNode is read-only.

      if ((mbo != null) && (! mbo.isNew())) {
         /* Check if the TopologyNode is part of an template */
         if (mbo.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())) {
            /**
             * A template node is read-only unless the service definition
             * of its topology is still in DESIGN status.
             */
            MboSetRemote topoSet = mbo.getMboSet(WASMBO.R_PMZHBWTN.TOPOLOGY.toString());
            // Only the first topology and its first service definition are looked at; a node
            // without either stays editable.
            if (topoSet.count() > 0) {
               MboRemote topo = topoSet.getMbo(0);
               MboSetRemote sdSet = topo.getMboSet(WASMBO.R_PMZHBWTOPO.SERVICE_DEFINITION.toString());
               if (sdSet.count() > 0) {
                  StatefulMboRemote sd = (StatefulMboRemote)sdSet.getMbo(0);
                  // Any internal status other than DESIGN, compared case-insensitively, locks the
                  // template node.
                  if (! sd.getInternalStatus().equalsIgnoreCase("DESIGN")) {
                     // READONLY is the same flag set in the other two branches; it is only
                     // ever set here, never cleared.
                     mbo.setFlag(MboConstants.READONLY, true);
                  }
               }
            }

         } else {
            UserInfo user = mbo.getUserInfo();
            // Membership is looked up in the database on every getMbo() call for a non-template
            // node.
            if (this.isUserMemberOfGroup(user, "PMZHBSADM")) {
               /**
                * If the user is PM ZHB Service Administrator, then a node that is
                * not being created becomes read-only only when the underlying
                * ServiceInstance has active work orders.
                */
               if (! mbo.getString(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString()).equalsIgnoreCase(
                        TopologyNodeMboRemote.InstanceStates.CREATING.toString())) {

                  // getMbo(0) on an empty set leaves topology null; a node without a topology
                  // stays editable.
                  MboRemote topology = mbo.getMboSet(WASMBO.R_PMZHBWTN.TOPOLOGY.toString()).getMbo(0);
                  MboSetRemote siSet = (topology == null) ? null : topology.getMboSet(WASMBO.R_PMZHBWTOPO.SERVICE_INSTANCE.toString());
                  if ((siSet != null) && (siSet.count() > 0)) {
                     MboRemote si = siSet.getMbo(0);
                     MboSetRemote workorderSet = si.getMboSet(SCMBO.R_PMZHBSSVCI.ACTIVE_LWORKORDERS.toString());
                     // Any active work order on the first service instance locks the node for
                     // administrators.
                     if (workorderSet.count() > 0) {
                        mbo.setFlag(MboConstants.READONLY, true);
                     }
                  }
               }
            } else {
               // Non-administrators may edit a node only while its instance state is CREATING.
               if (! mbo.getString(WASMBO.A_PMZHBWTN.INSTANCE_STATE.toString()).equalsIgnoreCase(
                        TopologyNodeMboRemote.InstanceStates.CREATING.toString())) {
                  mbo.setFlag(MboConstants.READONLY, true);
               }
            }
         }
      }

      LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
      return mbo;
   }


   /**
    * Is Maximo User member of group ?
    */
   private boolean isUserMemberOfGroup(UserInfo user, String groupName)
   throws RemoteException, MXException
   {
      final String $METHOD = "isUserMemberOfGroup";
      LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

      boolean isMember = false;
      String userName = user.getUserName();

      MboSetRemote groupAssignment =
         MboHelper.getMboSetFromMXServer("GRPREASSIGNAUTH",user);
      // Both values go through escapeSqlLiteral so a quote in a user or group name cannot end the
      // literal early.
      groupAssignment.setWhere("USERID = '" +
         escapeSqlLiteral(userName) + "' and GROUPNAME = '" + escapeSqlLiteral(groupName) +"'");
      // reset() is needed after setWhere() so that count() runs the new query rather than using
      // stale rows.
      groupAssignment.reset();
      if (groupAssignment.count() > 0) {
         isMember = true;
      }

      // The set is closed here because it was taken straight from the server and is not owned by
      // this bean.
      groupAssignment.close();

      LogHelper.debugExit(LOGGER, CLASS, $METHOD, "" + isMember);
      return isMember;
   }


   /**
    * Doubles single quotes so the value can be used inside a SQL string literal.
    */
   private static String escapeSqlLiteral(String value)
   {
      // Example: O'Neil becomes O''Neil. A null value stays null.
      return (value == null) ? null : value.replace("'", "''");
   }



   /**
    * Associate topology node classification value
    */
   public int associateTopologyNodeClassification()
   throws RemoteException, MXException
   {
      final String $METHOD = "associateTopologyNodeClassification";
      LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

      int result = 1;
      MboRemote node = this.getTopologyNode();
      if (! node.isNull(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString())) {
         WebClientEvent event = this.clientSession.getCurrentEvent();
         int msgRet = event.getMessageReturn();
         // A negative return means the user has not answered yet: the warning box is shown and the
         // method returns 1.
         if (msgRet < 0) {
            // No information about the response
            // force warning msg
            this.clientSession.showMessageBox(
               this.clientSession.getCurrentEvent(),
               null,
               this.clientSession.getMaxMessage(
                  "ctjzh", "CTJZH3219I").getValue(), 24);
         } else if (msgRet == 16) {
            // A return of 16 keeps 1; 8 gives 2, which is also returned when no classification is
            // set yet.
            result = 1;
         } else if (msgRet == 8) {
            result = 2;
         }
      } else {
         result = 2;
      }

      LogHelper.debugExit(LOGGER, CLASS, $METHOD, "" + result);
      return result;
   }



   /**
    * Clear topology node classification value
    */
   public int clearTopologyNodeClassification()
   throws RemoteException, MXException
   {
      final String $METHOD = "clearTopologyNodeClassification";
      LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

      int result = 1;
      MboRemote node = this.getTopologyNode();
      if (! node.isNull(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString())) {
         WebClientEvent event = this.clientSession.getCurrentEvent();
         int msgRet = event.getMessageReturn();
         // A negative return shows the confirmation box; answer 8 clears the classification, while
         // 16 and a missing classification change nothing.
         if (msgRet < 0) {
            this.clientSession.showMessageBox(
               this.clientSession.getCurrentEvent(),
               null,
               this.clientSession.getMaxMessage(
                  "ctjzh", "CTJZH3220I").getValue(), 24);
         } else if (msgRet == 16) {
            result = 1;
         } else if (msgRet == 8) {
            this.getTopologyNode().clearClassification();
            result = 1;
         }
      }

      LogHelper.debugExit(LOGGER, CLASS, $METHOD, "" + result);
      return result;
   }




   /**
    * Get Current MBO Remote
    */
   public TopologyNodeMboRemote getTopologyNode()
   throws RemoteException, MXException
   {
      final String $METHOD = "getTopologyNode";
      LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
      TopologyNodeMboRemote node = (TopologyNodeMboRemote)this.getMbo();
      LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
      return node;
   }




   /**
    * Invoked if a save on TopologyNode is being performed
    * <p>
    * After the save, the Topology Relations of the owning topology are
    * revalidated and parent references to nodes that no longer exist
    * are cleared. If anything changed, the data is saved again.
    * </p>
    *
    * {@inheritDoc}
    */
   @Override
   public synchronized void save()
   throws MXException
   {
      final String $METHOD = "save";
      LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);


      //
      // Retrieve Topology (from the node).
      //
      TopologyMboRemote topology = null;
      // The topology is read before super.save(), while the current node can still be reached
      // through the app bean.
      try {
        TopologyNodeMboRemote node = (TopologyNodeMboRemote)this.app.getAppBean().getMbo();
        if (node != null) {
          topology = node.getOwningTopology();
        }
      } catch (RemoteException rex) {
        rex.printStackTrace();
      }

      // invoke save
      super.save();

      // These fixes run only after the first save, so they act on data that is already stored.
      try {
         if (topology != null) {
            boolean updated = false;

            //
            // 1) Reset all invalid Relations/Correct them
            //
            if (topology.revalidateTopologyRelations()) {
               LogHelper.debugNote(LOGGER, CLASS, $METHOD, "TopologyRelations updated");
               updated = true;
            }

            //
            // 2) Clear parent references that point to nodes no longer in the topology
            //
            MboSetRemote allNodes = topology.getMboSet(WASMBO.R_PMZHBWTOPO.ALL_NODES.toString());
            int count = allNodes.count();
            Set<Long> nodeIds = new HashSet<Long>();
            // All ids are gathered in a first pass so that a parent listed later in the set is
            // still found.
            for (int i = 0; i < count; i++) {
               MboRemote node = allNodes.getMbo(i);
               nodeIds.add(node.getUniqueIDValue());
            }
            for (int i = 0; i < count; i++) {
               MboRemote node = allNodes.getMbo(i);
               long parentNodeId = node.getLong(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString());
               // Zero means no parent; only non-zero ids that are missing from the topology are
               // cleared.
               if ((parentNodeId != 0) && (! nodeIds.contains(parentNodeId))) {
                  LogHelper.debugNote(LOGGER, CLASS, $METHOD, "Clearing obsolete ParentNodeId " + parentNodeId + " of node " + node.getUniqueIDValue());
                  node.setValueNull(WASMBO.A_PMZHBWTN.PARENT_NODE_ID.toString());
                  updated = true;
               }
            }

            // Save again if anything has been modified
            if (updated) {
               // The second save only stores changes made by the two steps above.
               super.save();
            }
         }
      } catch (RemoteException rex) {
         rex.printStackTrace();
         throw new MXSystemException("system", "remoteexception", rex);
      }

      LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
   }


}
