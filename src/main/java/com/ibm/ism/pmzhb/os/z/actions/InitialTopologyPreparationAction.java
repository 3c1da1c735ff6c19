package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationItemMbo;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * This class reads the variable-node topology and sets for every variable
 * node an individual node cardinality value of 1 in the topology-customization.
 *
 */
public class InitialTopologyPreparationAction implements ActionCustomClass, MboConstants
{
	/**
	 * For each variable node, a CARDINALITY customization item with value 1 is added. Nothing is
	 * saved here, and repeated runs add duplicate items.
	 */
	private static final Class CLASS = InitialTopologyPreparationAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleCo\n" +
	"5724-W78\n" +
	"(C) Copyright ExampleCo 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	" disclosure restricted by GSA ADP Schedule Contract with ExampleCo.";
   
	public void applyCustomAction(MboRemote mbo, Object[] param) throws MXException, RemoteException
	{
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME,"");

		/*
		 * Check if parameters are set correctly
		 */
		if( mbo != null && mbo instanceof LandscapeWorkorderMboRemote )
		{
			// 1. Retrieve scmbo service instance
			MboRemote serviceInstance = mbo.getMboSet( WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString() ).getMbo( 0 );
			
			// 2. Retrieve topology customization (only 1:1, therefore take always first item)
			MboRemote topologyCustomization = serviceInstance
					.getMboSet( SCMBO.R_PMZHBSSVCI.TOPOLOGYCUSTOMIZATION.toString() ).getMbo( 0 );
			
			
			// 3. Extend node cardinality for every variable node , which is in the supplied topology-variant
			MboSetRemote custItems = topologyCustomization.getMboSet(WASMBO.R_PMZHBWTOCU.CUSTOMIZATION_ITEMS.toString());
			// count() is evaluated on each loop pass. Items are added to a different set, so the
			// bound does not change while the loop runs.
			MboSetRemote varNodesCard = topologyCustomization.getMboSet(WASMBO.R_PMZHBWTOCU.VARIABLE_NODES_CARDINALITY.toString());

		    //loop through variable node set, create new customization item for every variable node in the 
			// service topology variant
			for (int i = 0; i < varNodesCard.count(); i++){
			    //get current node
				MboRemote node = varNodesCard.getMbo(i);
				
				//create new customization item for current node
				MboRemote custItem = custItems.add();

				//set id of current node at corresponding attribute of customization item
				custItem.setValue(
					WASMBO.A_PMZHBWTOCUI.TOPOLOGY_NODE_ID.toString(),node.getUniqueIDValue());

				//set type of customization item to "Cardinality"
				custItem.setValue(
							WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_TYPE.toString(),
							TopologyCustomizationItemMbo.CustomizationType.CARDINALITY.toString());

				//finally set customization item's Cardinality = 1
				custItem.setValue(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString(), 1);
			}			 
		}
		else
			// mbo is null or not a landscape workorder
			throw new PmZhbOSZSystemException("CTJZH7710E_MISSING_ARGUMENTS", new Object[] { CLASS, METHOD_NAME, "mbo" } );
					
		// Not reached when the exception above is thrown, so no exit trace is logged on that path.
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME,null);
	}
}
