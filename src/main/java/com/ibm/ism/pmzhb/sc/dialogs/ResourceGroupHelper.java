/*
 * Creates a new FQDN CI from three dialog fields and attaches it to the pool selected in the
 * resource group. execute checks that the CI name and FQDN are not blank, then finds the
 * POOLRELATION row of the main resource group whose ID matches the row selected in pools_table. It
 * has that relation create the CI, saves the resource group's set, and finally resets and redraws
 * up to three tables so they show the new data.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.resource.groups.ResGrpCICRlnMboRemote;
import com.ibm.ism.pmzhb.was.mbo.resource.groups.ResGrpCICRlnMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.resource.groups.ResGrpMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ResourceGroupHelper extends DataBean implements MboConstants
{
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure"
			+ " restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ResourceGroupHelper.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Create a new FQDN CI with the specified name and add's it to the resource group.
	 * @throws MXException
	 *             if something goes wrong
	 * @throws RemoteException
	 *             if something goes wrong
	 */
	@Override
	public int execute() throws MXException, RemoteException
	{
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The dialog's own record carries the user input; only the name and the FQDN are checked,
		// so the description may be blank.
		String newCINum = getMbo().getString("newcinum");
		String newCIDesc = getMbo().getString("newcidesc");
		String newFQDNSpecValue = getMbo().getString("NEWFQDNSPECVALUE");
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "newCINum=" + newCINum);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "newCIDesc=" + newCIDesc);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "newFQDNSpecValue=" + newFQDNSpecValue);

		// Both blank checks use the same message key CTJZH0035E and return before any data is
		// touched.
		if (StringUtil.isEmpty(newCINum))
		{
			/* 
			 * CI name cannot be blank.
			 */
			clientSession.showMessageBox("ctjzh", "CTJZH0035E", null);

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
			return 1;
		}
		if (StringUtil.isEmpty(newFQDNSpecValue))
		{
			/* 
			 * FQDN cannot be blank.
			 */
			clientSession.showMessageBox("ctjzh", "CTJZH0035E", null);

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
			return 1;
		}

		// The resource group is the current record of the app's main data bean.
		ResGrpMboRemote resourceGroup = (ResGrpMboRemote) app.getDataBean().getMbo();

		ResGrpCICRlnMboSetRemote resGrpCIRelationSet = (ResGrpCICRlnMboSetRemote) resourceGroup
			.getMboSet(WASMBO.R_PMZHBRESGRP.POOLRELATION.toString());
		int countResGrpCIRelationSet = resGrpCIRelationSet.count();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "countResGrpCIRelationSet=" + countResGrpCIRelationSet);

		DataBean pools_table = app.getDataBean("pools_table");

		// The selected pool row is matched by its ID against the relation set, so the CI is
		// created on the relation object that belongs to resourceGroup's related set.
		ResGrpCICRlnMboRemote resGrpCICRelationFromTable = 
			(ResGrpCICRlnMboRemote) pools_table.getMbo();
		
		int resGrpCICRlnNumFromTable =
			resGrpCICRelationFromTable.getInt(WASMBO.A_PMZHBRESGRPCICRLN.PMZHBRESGRPCICRLNID.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "resGrpCICRlnNumFromTable=" + resGrpCICRlnNumFromTable);

		ResGrpCICRlnMboRemote resGrpCICRelationFound = null;
		// Linear scan that stops at the first match; for a selected ID 17 and set IDs 12, 17, 20
		// it stops at index 1.
		for (int i = 0; i < countResGrpCIRelationSet; i++)
		{
			ResGrpCICRlnMboRemote resGrpCICRelation =
				(ResGrpCICRlnMboRemote) resGrpCIRelationSet.getMbo(i);

			int resGrpCICRlnNum =
				resGrpCICRelation.getInt(WASMBO.A_PMZHBRESGRPCICRLN.PMZHBRESGRPCICRLNID
					.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "resGrpCICRlnNum=" + resGrpCICRlnNum);

			if (resGrpCICRlnNumFromTable == resGrpCICRlnNum)
			{
				resGrpCICRelationFound = resGrpCICRelation;
				break;
			}
		}
		
		resGrpCICRelationFound.createFQDNCI(newCINum, newCIDesc, newFQDNSpecValue, resourceGroup);

		// Saving the resource group's own set commits the group together with its related records,
		// including the CI created above.
		resourceGroup.getThisMboSet().save();
 

		// Each table bean is refreshed only if the app currently holds one by that id; reset,
		// refreshTable and the structure event make it re-query and redraw.
		DataBean ci_specifications_table = app.getDataBean("ci_specifications_table");
		if (ci_specifications_table != null)
		{
			ci_specifications_table.reset(); 
			ci_specifications_table.refreshTable(); 
			ci_specifications_table.fireStructureChangedEvent();
		}
		DataBean cis_in_pool_table = app.getDataBean("cis_in_pool_table");
		if (cis_in_pool_table != null)
		{
			cis_in_pool_table.reset(); 
			cis_in_pool_table.refreshTable(); 
			cis_in_pool_table.fireStructureChangedEvent();
		}
		// The pools_table variable is reused to hold the specs_table bean.
		pools_table = app.getDataBean("specs_table");
		if (pools_table != null)
		{
			pools_table.reset(); 
			pools_table.refreshTable(); 
			pools_table.fireStructureChangedEvent();
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		// Returns 1 in every path.
		return 1;
	}

	
}
