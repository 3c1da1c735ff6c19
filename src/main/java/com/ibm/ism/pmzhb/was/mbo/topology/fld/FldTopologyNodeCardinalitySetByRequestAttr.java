/*
 * Field class for choosing which numeric asset attribute sets a topology node's cardinality, and
 * for locking a related flag when the cardinality cannot vary. The constructor binds the field to
 * the asset attribute table, limits the lookup list to numeric attributes, and maps the chosen id
 * back into this field. For nodes already saved, initValue makes CARDINALITY_CUSTOMIZED_BY_ATTR
 * editable only when the node's cardinality range allows more than one value.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldTopologyNodeCardinalitySetByRequestAttr extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private final static Class CLASS = FldTopologyNodeCardinalitySetByRequestAttr.class;
	private final static String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Constructor
	 * @param mbv
	 * @throws RemoteException
	 * @throws MXException
	 */
	public FldTopologyNodeCardinalitySetByRequestAttr(final MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		final String thisAttrName = getMboValue().getAttributeName();
		setRelationship("ASSETATTRIBUTE", "ASSETATTRID=:" + thisAttrName);
		// Set the listCriteria so that only numeric attributes are selected
		Translate translator =  MXServer.getMXServer().getMaximoDD().getTranslator();
		// The list criteria compare against the external default value for the internal NUMERIC
		// type, so the code translates the type before building the filter rather than using the
		// internal name.
		String typeStr = translator.toExternalDefaultValue("DATATYPE", "NUMERIC", mbv.getMbo());
		setListCriteria("DATATYPE = '"+typeStr+"'");

		// Setting up key and foreign mappings so that the lookup will set the attribute id
		setLookupKeyMapInOrder(new String[] {thisAttrName }, new String[] {"ASSETATTRID"});
		
	}

	@Override
	public void initValue() throws MXException, RemoteException {
		final MboRemote mbo = getMboValue().getMbo();
		// New nodes are skipped, so the flag's read-only state is left as it was.
		if (!mbo.toBeAdded()) {
			final int minCard = mbo.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
			final int maxCard = mbo.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
			final boolean maxCardUnbounded = mbo.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());
			LogHelper.debugNote(LOGGER, CLASS, "MinCard: "+minCard+"; MaxCard: "+maxCard+"; MaxCardUnbounded: "+maxCardUnbounded, null);
			// Read-only when the cardinality is fixed (bounded and min equals max)
			if (maxCardUnbounded || (minCard != maxCard)) {
				mbo.setFieldFlag(WASMBO.A_PMZHBWTN.CARDINALITY_CUSTOMIZED_BY_ATTR.toString(), MboConstants.READONLY, false);
			} else {
				mbo.setFieldFlag(WASMBO.A_PMZHBWTN.CARDINALITY_CUSTOMIZED_BY_ATTR.toString(), MboConstants.READONLY, true);
			}
		}
	}
	
}
