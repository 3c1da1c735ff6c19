package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;

/**
 * Table bean for the specifications of a Topology Node. When a
 * Specification is inserted, initUniquenessDefinition() is called on it.
 */
public class TopologyNodeSpecTable extends DataBean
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
    * Override this method to initialize the Uniqueness Definition of the
    * added Specification object.
    * <p/>
    *
    * {@inheritDoc}
    * 
    */
   @Override
   public int addrow()
   throws MXException
   {
      // super.addrow() makes the new row current; the lookup below relies on this to reach the
      // inserted spec.
      int result = super.addrow();      
      try {
         int insertIndex = this.getCurrentRow();
         TopologyNodeSpecMboRemote spec = (TopologyNodeSpecMboRemote)this.getMbo(insertIndex);
         // Without this call the added specification starts with no uniqueness definition.
         spec.initUniquenessDefinition();
      } catch (RemoteException rex) {
         throw new MXSystemException("system", "remoteexception", rex);
      }      
      return result;
   }
   


}
