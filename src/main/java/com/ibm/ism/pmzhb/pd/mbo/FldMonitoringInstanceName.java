/*
 * Field domain that links a field to the monitoring definition instance whose id is held in the
 * owning record's monitoring definition instance attribute. Validation is empty.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldMonitoringInstanceName extends MAXTableDomain {
	
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" + 
		"(C) Copyright IBM Corp. 2010\n" + 
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	

    public FldMonitoringInstanceName(MboValue mbv) throws MXException,RemoteException {
		super(mbv);

		final String targetMboName = mbv.getMbo().getName();
		final String idAttributeName = mbv.getMbo().getUniqueIDName();
		
		// Maps the owning record's unique id onto itself under the record's own object name, so
		// the source and target key are the same attribute.
		this.setKeyMap(targetMboName, new String[] { idAttributeName }, new String[] { idAttributeName });
		
		// The bind resolves the instance whose id equals the owning record's current monitoring
		// definition instance value.
		this.setRelationship(PDMBO.PMZHBPMDI.PMZHBPMDI.toString( ), PDMBO.A_PMZHBPMDI.PMZHBPMDIID.toString( ) + "=:" + SCMBO.A_PMZHBSSVCI.MONITORINGDEFINITIONINSTANCE.toString( ));
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MboValueAdapter#validate()
	 */
	@Override
	public void validate() throws MXException, RemoteException {
	}

}
