/*
 * Handles the validate action of a topology's uniqueness-violations table. It first saves the
 * application and then loads a fresh server-side copy of the parent topology. It runs node
 * attribute uniqueness resolution on each topology node whose id appears in the table rows, and
 * saves and closes that copy. After that it resets and reloads this table. The row index of the
 * coloc_groups_table bean is recorded before all of this and set back at the end.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Table bean for the uniqueness violations of a topology.
 */
public class UniquenessViolationsTableBean extends DataBean
{


   static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" +
   "5724-W78\n" +
   "(C) Copyright Example Corp. 2010\n" +
   "All Rights Reserved\n" +
   "US Government Users Restricted Rights - Use, duplication or\n " +
   "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

   private static final Class CLASS = UniquenessViolationsTableBean.class;

   private static final String LOGGER = "maximo.application.pmzhb";


   /**
    * Default Constructor
    */
   public UniquenessViolationsTableBean()
   {
      super();
   }


   /**
    * Save the entered data, resolve the uniqueness violations and
    * refresh the table.
    */
   public int validateUniquenessDefinitions()
   throws MXException, RemoteException
   {
      final String $METHOD = "validateUniquenessDefinitions";
      LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
      // Stays 0 when no coloc_groups_table bean exists; in that case the restore step below is
      // skipped.
      int selectedColocGroup = 0;

      //
      // Store the currently selected ColocGroup.Row
      //
      DataBean colocGroupsTableBean = this.app.getDataBean("coloc_groups_table");
      if (colocGroupsTableBean != null) {
         selectedColocGroup = colocGroupsTableBean.getCurrentRow();
      }

      //
      // Save the entered data
      //
      this.app.getAppBean().save();
      this.performUniquenessResolution();
      // Reset and reload come after resolution, so the rows shown are re-read after
      // topologySet.save().
      this.reset();
      this.reloadTable();
      this.fireStructureChangedEvent();

      //
      // Reset the ColocGroup Selection
      //
      if (colocGroupsTableBean != null) {
         // Restores the row index, not the group itself; if the reload changed the row order or
         // count, the index can point at a different group.
         colocGroupsTableBean.setCurrentRow(selectedColocGroup);
      }

      LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
      return 1;
   }



   /**
    * Perform the uniqueness resolution for every <i>TopologyNode</i>
    * referenced by the rows of this table.
    */
   private void performUniquenessResolution ()
   throws RemoteException, MXException
   {
      final String $METHOD = "performUniquenessResolution";
      LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

      //
      // Load the parent's topology again from a separate set
      //
      TopologyMboRemote topology = (TopologyMboRemote)this.getParent().getMbo();
      long topologyId = topology.getUniqueIDValue();

      UserInfo user = this.app.getWebClientSession().getUserInfo();
      MboSetRemote topologySet =  MboHelper.getMboSetFromMXServer(
            WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString(), user);
      topology = (TopologyMboRemote)topologySet.getMboForUniqueId(topologyId);

      //
      // Build the list of node ids referenced by the table rows
      //
      String nodeIdClause = null;
      // The IN list exists only when there are rows; for example, rows with node ids 12, 40 and 12
      // give "(12,40,12)", and the repeated id does no harm inside IN.
      MboSetRemote udefSet = this.getMboSet();
      if (udefSet.count() > 0) {
         nodeIdClause = "(";
      }
      for (int i=0; i<udefSet.count(); i++) {
         MboRemote udef = this.getMbo(i);
         if (i > 0) {
            nodeIdClause += ",";
         }
         nodeIdClause += udef.getLong(WASMBO.A_PMZHBWATUD.TOPOLOGY_NODE_ID.toString());
      }
      if (nodeIdClause != null) {
         nodeIdClause += ")";
      }

      // With no rows, no nodes are queried, but topologySet is still saved and closed below.
      if (nodeIdClause != null) {
         // For a topology id of 57 the set name is PMZHBWTN57 and the filter keeps nodes with
         // TOPOLOGY_ID = 57 whose PMZHBWTNID is in the list.
         MboSetRemote nodeSet = topology.getMboSet(
               WASMBO.PMZHBWTN.PMZHBWTN.toString() + topologyId,
               WASMBO.PMZHBWTN.PMZHBWTN.toString(),
               WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + topologyId + " and " +
               WASMBO.A_PMZHBWTN.PMZHBWTNID + " in " + nodeIdClause);

         for (int i=0; i<nodeSet.count(); i++) {
            TopologyNodeMboRemote node = (TopologyNodeMboRemote)nodeSet.getMbo(i);
            // Each node is resolved against the freshly loaded topology, so its changes are
            // written by the topologySet.save() below.
            topology.performNodeAttributeUniquenessResolution(node);
         }
      }

      // Save must come before close, or the resolution changes on this separate set are not
      // written.
      topologySet.save();
      topologySet.close();

      LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
   }
   

}
