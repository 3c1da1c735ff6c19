package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyRelationMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;

/**
 * Table bean for the children of a Topology Node. A row added to the
 * table gets a PARENT relationship to the node owning the set.
 */
public class TopologyNodeChildrenTable extends DataBean
{
   
   static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" +
   "5724-W78\n" +
   "(C) Copyright Example Corp. 2010\n" +
   "All Rights Reserved\n" +
   "US Government Users Restricted Rights - Use, duplication or\n " +
   "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";


   /**
    * Insert a row a the current table position.
    * <p/>
    * The new node is linked to the owner of the set by a PARENT
    * relationship.
    * <p/>
    *
    * {@inheritDoc}
    * 
    */
   @Override
   public int addrow()
   throws MXException
   {
      // super.addrow() makes the new row current, so getCurrentRow() below points at it.
      int result = super.addrow();      
      try {
         int insertIndex = this.getCurrentRow();
         TopologyNodeMboRemote node = (TopologyNodeMboRemote)this.getMbo(insertIndex);
         // The set owner is the node whose children table this is; it becomes the PARENT source of
         // the new row.
         MboRemote parentNode = this.getMboSet().getOwner();
         node.addSourceRelationship(parentNode.getUniqueIDValue(),
               TopologyRelationMboRemote.RESERVED_RELATION_NAMES.PARENT.toString(), null);
      } catch (RemoteException rex) {
         rex.printStackTrace();
         throw new MXSystemException("system", "remote", rex);
      }
      return result;
   }
   
   
}
