/*
 * Backs a table of topology nodes and adds confirm-then-act handling for applying and clearing a
 * node's classification. Both action methods take the node at the table's current row from
 * getTopologyNode, check CLASSSTRUCTUREID, and then either return at once or read the current
 * event's message return. A negative message return means no answer is present yet, so the method
 * shows a message box and returns 1. A return of 8 or 16 on a later event picks the result, and
 * for clearing it decides whether the classification is actually removed.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * This SetTableBean extends the standard implementation of the DataBean.
 * <p>
 * For the moment, specialized methods for the following has been implemented
 * <ul>
 *   <li>Classification (Apply value and Clear value)</li>
 * </ul>
 */
public class TopologyNodeDetailsBean extends DataBean
implements MboConstants
{

   static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" +
   "5724-W78\n" +
   "(C) Copyright Example Corp. 2010\n" +
   "All Rights Reserved\n" +
   "US Government Users Restricted Rights - Use, duplication or\n " +
   "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

   private static final Class CLASS = TopologyNodeDetailsBean.class;

   private static final String LOGGER = "maximo.application.pmzhb";


   /**
    * Default Constructor
    */
   public TopologyNodeDetailsBean()
   {
      super();
   }



   /**
    * Associate topology node classification value
    */
   public int associateTopologyNodeClassification()
   throws RemoteException, MXException
   {
      final String $METHOD = "associateTopologyNodeClassification";
      LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

      // Stays 1 when the box is shown and for any non-negative message return other than 8 or 16.
      int result = 1;
      MboRemote node = this.getTopologyNode();
      // A node with no classification skips the prompt and returns 2 at once.
      if (! node.isNull(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString())) {
         WebClientEvent event = this.clientSession.getCurrentEvent();
         int msgRet = event.getMessageReturn();
         // Only a later event that carries a return of 8 reaches the result 2.
         if (msgRet < 0) {
            // No information about the response
            // force warning msg
            this.clientSession.showMessageBox(
               this.clientSession.getCurrentEvent(),
               null,
               this.clientSession.getMaxMessage(
                  "ctjzh", "CTJZH3219I").getValue(), 24);
         } else if (msgRet == 16) {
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

      // Unlike the associate case, a node with no classification keeps result 1 and nothing is
      // cleared.
      int result = 1;
      MboRemote node = this.getTopologyNode();
      if (! node.isNull(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString())) {
         WebClientEvent event = this.clientSession.getCurrentEvent();
         int msgRet = event.getMessageReturn();
         if (msgRet < 0) {
            this.clientSession.showMessageBox(
               this.clientSession.getCurrentEvent(),
               null,
               this.clientSession.getMaxMessage(
                  "ctjzh", "CTJZH3220I").getValue(), 24);
         } else if (msgRet == 16) {
            result = 1;
         } else if (msgRet == 8) {
            // Looks the current-row node up again; it is the same row as node above, so the
            // classification is removed only on a return of 8.
            this.getTopologyNode().clearClassification();
            result = 1;
         }
      }

      LogHelper.debugExit(LOGGER, CLASS, $METHOD, "" + result);
      return result;
   }


   /**
    * Get Current MBO
    */
   public TopologyNodeMboRemote getTopologyNode()
   throws RemoteException, MXException
   {
      final String $METHOD = "getTopologyNode";
      LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
      // A ClassCastException is thrown here if the row's MBO is not a TopologyNodeMboRemote.
      TopologyNodeMboRemote node = (TopologyNodeMboRemote)this.getMbo(this.getCurrentRow());
      LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
      return node;
   }


}
