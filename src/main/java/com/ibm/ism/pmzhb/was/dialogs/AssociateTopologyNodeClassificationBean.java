package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.beans.assetcat.AssociateSpecBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;

//
//  Classname: AssociateTopologyNodeClassificationBean
//
//  Description:
//  Associate Topology Node Classification Bean
//

public class AssociateTopologyNodeClassificationBean extends AssociateSpecBean
        implements MboConstants
{

	/**
	 * Kept as a constant string so the notice stays in the compiled class.
	 */
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** Name of this class */
	private static final Class CLASS = AssociateTopologyNodeClassificationBean.class;

	
	/** Name of Logger category*/
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/** Reference to the topology node */
	private MboRemote currentTopologyNode = null;

	
	/**
	 * Returns the MBO Set of classified assets to be associated.
	 */
	@Override
    protected MboSetRemote getMboSetRemote()
	                       throws MXException, RemoteException
	{
		String methodName = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		
		// Retrieve the current Topology node for this Asset Details Bean
		ControlInstance originalControl = creatingEvent.getSourceControlInstance();
		DataBean originalBean = clientSession.getDataBean(originalControl.getProperty("datasrc"));

		// Reset on every load; if the launching bean is neither node bean it stays null and
		// selectrecord fails on it.
		currentTopologyNode = null;
		if (originalBean instanceof TopologyNodeDetailsBean) {
			currentTopologyNode =  ((TopologyNodeDetailsBean)originalBean).getTopologyNode();			
		} else if ((Object)originalBean instanceof TopologyNodeAppBean) {
			currentTopologyNode = ((TopologyNodeAppBean)(Object)originalBean).getTopologyNode();
		}

		// done:
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	    return super.getMboSetRemote();

	}

	/**
	 * This method is called when a row is selected.
	 * 
	 * @return			the result of the superclass selectrecord
	 */
	@Override
    public int selectrecord()
    	     throws MXException
    {
		String methodName = "selectrecord";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		try {
			
			
			// The requirement for this is:
			// A topology node should only be able to be associated with a child classification.
			// E.g. if a topology node is associated with "Software Instances" it can't be
			// re-classified as "Transformation Rules".
			if (!currentTopologyNode.isNull(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString()))
			{
				
				String uniqueIdSelected = clientSession.getCurrentEvent().getValueString();
				MXSession mxs = getMXSession();
				AssetCatalogServiceRemote assetCatService = (AssetCatalogServiceRemote) mxs
						.lookup("ASSETCATALOG");
				MboRemote selectedClassMbo = assetCatService.getClassStructure(mxs.getUserInfo(), uniqueIdSelected);
			
				String newClassId = selectedClassMbo.getString("CLASSSTRUCTUREID");
	
				String currentClassId = currentTopologyNode.getString(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString());
				
				// The set name includes the node's unique ID so each node gets its own
				// relationship set instead of reusing a cached one.
				MboSetRemote subClasses = currentTopologyNode.getMboSet(
						"CLASSSTRUCTURESET"+currentTopologyNode.getUniqueIDValue(),
						"CLASSSTRUCTURE",
						"classstructureid in (select classstructureid from classancestor where ancestorclassid = '"+currentClassId.replace("'", "''")+"')");
	
				boolean isSubClass = false;
				MboRemote currentClassMbo = null;
				for (int i=0; i<subClasses.count(); i++) {
					MboRemote subClass = subClasses.getMbo(i);
					// Compared ignoring case, so IDs that differ only in case are treated as the
					// same class.
					if (subClass.getString("CLASSSTRUCTUREID").equalsIgnoreCase(newClassId)){						
						isSubClass = true;
					} else if (subClass.getString("CLASSSTRUCTUREID").equalsIgnoreCase(currentClassId)){
						// Kept only for the error text; if the ancestor table has no row for the
						// class itself, this stays null when the error is built.
						currentClassMbo = subClass;
					}
				}
				if (!isSubClass){
					throw new PmZhbApplicationException(
							"ctjzh",
							"CTJZH3221E",
							new Object[] {
								selectedClassMbo.getString("DESCRIPTION"),
								currentClassMbo.getString("DESCRIPTION")});
				}
			}
			
			
		} catch (RemoteException e)
		{
			// A remote failure is printed and the selection still goes through the superclass, so
			// the child-class rule is not applied in that case.
			e.printStackTrace();
		}
		
		// done:
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return super.selectrecord();		
    }

}
