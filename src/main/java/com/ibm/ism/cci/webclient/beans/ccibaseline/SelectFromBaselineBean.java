/*
 * Handles the buttons of the select-from-baseline dialog by acting on the results table bean
 * registered under SELECT_FROM_BASELINE_ID. execute hands the copy to that table bean, which must
 * be a SelectCIsFromTableResultsBean. doRefresh resets this bean and the table's set before
 * redrawing, and selectall marks every row of the table's set as selected.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class SelectFromBaselineBean extends MultiselectDataBean
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	private static final Class CLASS = SelectFromBaselineBean.class;
	/**
	 * Id of the results table bean that all three methods look up.
	 */
	private static final String SELECT_FROM_BASELINE_ID = "baseline_select_from_blm_Table";
	
	
	public int execute(MboSetRemote mboset) throws MXException, RemoteException
	{
		final String METHOD = "execute";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		// The cast below throws ClassCastException if the bean under this id is of another type.
		DataBean tableDataBean = app.getDataBean(SELECT_FROM_BASELINE_ID);
		((SelectCIsFromTableResultsBean)tableDataBean).addSelectedCIsToBaseline();
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}
	
	/**
     * Refresh the table
     * @throws MXException in case of business logic errors
     * @throws RemoteException in case of network errors
     */
    public int doRefresh() throws MXException, RemoteException
    {
    	final String METHOD = "doRefresh";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // This bean's own set is reset and a structure change fired before the table's set is
        // reset, so both show fresh rows after the queued refresh.
        reset();
        fireStructureChangedEvent();
        sessionContext.queueRefreshEvent();
        DataBean tableBean = app.getDataBean(SELECT_FROM_BASELINE_ID);
        MboSetRemote mboSet = tableBean.getMboSet();
        mboSet.reset();
        tableBean.refreshTable();
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }
    
    public int selectall() throws MXException, RemoteException
	{
    	final String METHOD = "selectall";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		DataBean tableBean = app.getDataBean(SELECT_FROM_BASELINE_ID);
		MboSetRemote options = tableBean.getMboSet();
		if (options != null)
		{
			// select starts at row 0 and covers count() rows, which is every row in the set. A
			// null set is skipped, but the table is still redrawn.
			options.select(0, options.count());
		}
		tableBean.refreshTable();
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}
}
