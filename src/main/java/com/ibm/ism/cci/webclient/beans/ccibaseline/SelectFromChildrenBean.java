/*
 * Handles the buttons of the child-member selection dialog. execute has the
 * PopulateChildrenTableBean under SELECTION_TABLE_ID copy its selected CIs into the baseline, then
 * rebuilds and redraws the baseline member table and queues a page refresh. selectall marks every
 * row of the selection table's set as selected.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineConstants;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SelectFromChildrenBean extends DataBean implements CCIBaselineConstants{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	private static final Class CLASS = SelectFromChildrenBean.class;

	private static final String SELECTION_TABLE_ID = "ccibaseline_select_childmembers_table";
	private static final String MEMBER_CIS_TABLE = "baseline_cis_table";
	@Override
	/**
	 * Copy the members from set to the given baseline
	 */
	public int execute() throws MXException, RemoteException {
		
		final String METHOD = "execute()";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Throws ClassCastException if the bean under this id is not a PopulateChildrenTableBean.
		PopulateChildrenTableBean tableDataBean = (PopulateChildrenTableBean)app.getDataBean(SELECTION_TABLE_ID);		
		tableDataBean.addSelectedCIsToBaseline();
	
		//now update the table that contains the rollup of all baseline items
        DataBean baselineDataBean = app.getDataBean(MEMBER_CIS_TABLE);
        // The member table is refreshed after the copy so that its rows include the added members.
        baselineDataBean.fireStructureChangedEvent();
        baselineDataBean.refreshTable();
        sessionContext.queueRefreshEvent();

        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        
        return 1;
	}
	
	
	public int selectall() throws MXException, RemoteException
	{
		DataBean tableBean = app.getDataBean(SELECTION_TABLE_ID);
		MboSetRemote options = tableBean.getMboSet();
		if (options != null)
		{
			// Selects count() rows starting at row 0, that is, all rows; the table is redrawn only
			// when a set exists.
			options.select(0, options.count());
			tableBean.refreshTable();
		}
		return 1;
	}
}
