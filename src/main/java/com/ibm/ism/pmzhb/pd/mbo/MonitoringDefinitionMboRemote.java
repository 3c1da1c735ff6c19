/*
 * Remote view of a monitoring definition record. ReadOnlyFieldNames lists the attributes that
 * MonitoringDefinitionMbo.init locks as read-only once the owning service definition is no longer
 * in DESIGN status. copyFromMonitoringDefinition copies a source definition's attributes and agent
 * types, then points each copied agent assignment at the instance topology node recorded in the
 * instantiation record.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MonitoringDefinitionMboRemote extends MboRemote {

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n"
            + "5724-W78\n"
            + "(C) Copyright IBM Corp. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /**
     * Holds attribute names taken from the generated PDMBO enum, so they match the record's
     * attributes; REVISION appears here and is also left out when records are copied.
     */
    static String[] ReadOnlyFieldNames = new String[] {

	PDMBO.A_PMZHBPMD.AHUBNAME.toString(),
	PDMBO.A_PMZHBPMD.AHUBPORT1.toString(),
	PDMBO.A_PMZHBPMD.AHUBPORT2.toString(),
	PDMBO.A_PMZHBPMD.AHUBPORT3.toString(),
	PDMBO.A_PMZHBPMD.AHUBPROT1.toString(),
	PDMBO.A_PMZHBPMD.AHUBPROT2.toString(),
	PDMBO.A_PMZHBPMD.AHUBPROT3.toString(),
	PDMBO.A_PMZHBPMD.DEPOTIMG.toString(),
	PDMBO.A_PMZHBPMD.DEPOTNAME.toString(),
	PDMBO.A_PMZHBPMD.DESCRIPTION.toString(),
	PDMBO.A_PMZHBPMD.DESCRIPTION_LONGDESCRIPTION.toString(),
	PDMBO.A_PMZHBPMD.HUBNAME.toString(),
	PDMBO.A_PMZHBPMD.HUBPORT1.toString(),
	PDMBO.A_PMZHBPMD.HUBPORT2.toString(),
	PDMBO.A_PMZHBPMD.HUBPORT3.toString(),
	PDMBO.A_PMZHBPMD.HUBPROT1.toString(),
	PDMBO.A_PMZHBPMD.HUBPROT2.toString(),
	PDMBO.A_PMZHBPMD.HUBPROT3.toString(),
	PDMBO.A_PMZHBPMD.LOGINPASSFILE.toString(),
	PDMBO.A_PMZHBPMD.LOGINPASSWORD.toString(),
	PDMBO.A_PMZHBPMD.LOGINUSERNAME.toString(),
	PDMBO.A_PMZHBPMD.NAME.toString(),
	PDMBO.A_PMZHBPMD.REVISION.toString(),
	PDMBO.A_PMZHBPMD.TEPSNAME.toString(),
	PDMBO.A_PMZHBPMD.TEPSPORT.toString()
		
    };

    /**
     * Expects copyRecord to hold an item for the topology node id of every source agent
     * assignment; that item's instance node id becomes the node of the new assignment.
     */
    public void copyFromMonitoringDefinition(MonitoringDefinitionMboRemote sourceMonitoringDefinition, TopologyInstantiationRecordMboRemote copyRecord) throws MXException, RemoteException;

}
