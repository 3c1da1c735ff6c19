/*
 * Collection of topology relation records. The framework calls getMboInstance whenever it needs a
 * row object, so every record this set creates is a TopologyRelationMbo with its owner-based key
 * filling and copy rules.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class TopologyRelationMboSet extends MboSet implements TopologyRelationMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
     * SUID
     */
    static final long serialVersionUID = 2102636664988252269L;


   public TopologyRelationMboSet(final MboServerInterface ms) throws RemoteException {
       super(ms);
   }
   
   protected Mbo getMboInstance(final MboSet ms) throws MXException, RemoteException {
       return new TopologyRelationMbo(ms);
   }
   
    
}
