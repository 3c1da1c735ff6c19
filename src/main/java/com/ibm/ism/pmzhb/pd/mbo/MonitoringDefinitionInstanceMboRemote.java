/*
 * Declares the remote operations of a monitoring definition instance record; every method may
 * throw RemoteException because callers reach it through RMI. An instance is bound to a service
 * instance and a template monitoring definition, then built from a topology and its instantiation
 * record, with topology nodes handled one at a time by node id.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MonitoringDefinitionInstanceMboRemote extends MboRemote {

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n"
            + "5724-W78\n"
            + "(C) Copyright IBM Corp. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /**
     * Binds the instance to its service instance and to the template monitoring definition it is
     * derived from.
     */
    void initialize(ServiceInstanceMboRemote serviceInstance, MonitoringDefinitionMboRemote monitoringDefinitionTemplate) throws MXException, RemoteException;
    
    void instantiateFromTemplate(ServiceInstanceMboRemote serviceInstance, TopologyMboRemote topology, TopologyInstantiationRecordMboRemote instantiationRecord) throws RemoteException, MXException;
	 
 	void instantiateNode(
			ServiceInstanceMboRemote serviceInstance,
			int serviceInstanceTopologyNodeId,
			int parentSDITopologyNodeId,
			TopologyInstantiationRecordMboRemote instantiationRecord)
	 throws RemoteException, MXException;

}
