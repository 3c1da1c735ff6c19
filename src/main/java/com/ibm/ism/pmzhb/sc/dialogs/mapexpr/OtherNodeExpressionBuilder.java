package com.ibm.ism.pmzhb.sc.dialogs.mapexpr;

import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * This class implements the dialog for building a mapping expression for parameters
 * targeted to topology nodes that are of the same topolgy as the treated node 
 * but not itself. All classification atributes can be selected that are on a classification
 * which directly has a parent/child relation to the treated node.
 */
public class OtherNodeExpressionBuilder extends BaseExpressionBuilder implements MboConstants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = OtherNodeExpressionBuilder.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Builds an expression that points at the selected attribute on another node of the topology,
	 * named by that node's classification, then stores it and closes both dialogs. Always returns
	 * 1.
	 */
	public int selectrecord() throws MXException {
		final String METHOD = "selectrecord";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		try {
			//  build the mapping expression
			final int currentRow = this.currentRow;
			final MboRemote selectedRow = this.getMbo(currentRow);
			final String customFieldname = selectedRow.getString("assetattrid");

			// The parent bean's current record must be a topology node; any other record type
			// causes a ClassCastException.
			final TopologyNodeMboRemote asset = (TopologyNodeMboRemote) getParent().getMbo();
			final String otherClassificationID = asset.getClassificationID();
			
			// For example, classification "WASNODE" and attribute "PORT" give "[WASNODE].PORT".
			final String mappingExpression = "[" + otherClassificationID + "]." + customFieldname;
			
			this.setTaskMapping(mappingExpression);

	        this.closeDialog();
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remoteexception", e);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return 1;
	}









}
