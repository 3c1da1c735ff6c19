package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * The TopologyName field on the topology mbo; its key map points the mbo's
 * unique id attribute at itself.
 * 
 * 
 */
public class FldTopologyName extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Constructor
	 */
	public FldTopologyName(final MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		// this field is self validated
		final String targetMboName = this.getMboValue().getMbo().getName();
		// The unique id field assumes the topology id which is unique
		final String idAttributeName = this.getMboValue().getMbo().getUniqueIDName();
		// The unique id attribute is mapped to itself on the same object, so the lookup returns
		// the topology's own id.
		setKeyMap(targetMboName, new String[] { idAttributeName }, new String[] { idAttributeName });
	}

	/**
	 * No validation is performed for this field.
	 */
	@Override
	public void validate() throws MXException, RemoteException {
	}

}
