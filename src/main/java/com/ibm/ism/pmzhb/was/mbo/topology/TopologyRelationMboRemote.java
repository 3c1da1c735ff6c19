package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * @see psdi.mbo.MboRemote
 */
public interface TopologyRelationMboRemote extends MboRemote {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Enumeration of internal states
     * 
     */
    static enum INTERNAL_STATES {
    	/**
    	 * TEMPLATE is currently the only internal state.
    	 */
    	TEMPLATE;
    };

    /**
     * The RESERVED_RELATION_NAMES enumeration reflects the set of reserved
     * relationships for the TopologyRelation entity.
     * 
     * 
     */
    static enum RESERVED_RELATION_NAMES {
        /**
         * Relation names reserved for this entity; PARENT and CHILDREN should not be reused for
         * other relationships.
         */
        PARENT,
        CHILDREN;
    }

    /**
     * Method to duplicate a record into the given set.
     * 
     * @param targetSet
     * @throws MXException
     * @throws RemoteException
     * @return the duplicated Mbo.
     */
    public MboRemote duplicate(MboSetRemote targetSet) throws MXException, RemoteException;

        
}
