/*
 * Lets the user pick configuration items from collections and add them to the current baseline.
 * All three actions find the same table bean through SELECT_FROM_COLLECTIONS_ID. execute hands the
 * adding to that table. doRefresh clears both this bean and the table's record set. selectall
 * marks every row the table holds.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.SelectCollectionBean;
import psdi.webclient.system.beans.DataBean;

public class SelectFromCollectionBean extends SelectCollectionBean
{  
    public static final String IBM_COPYRIGHT =
            "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012." +
                    "\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication " +
                    "\nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; 

	private final static Class CLASS = SelectFromCollectionBean.class;
	
    /**
     * Id of the table bean that every method here looks up. execute casts it to
     * SelectCIsFromTableResultsBean, so a bean of any other type registered under this id makes
     * execute fail with a ClassCastException.
     */
    private static final String SELECT_FROM_COLLECTIONS_ID = "baseline_select_from_collections_Table";
    
	public int execute(MboSetRemote mboset) throws MXException, RemoteException
	{
		final String METHOD = "execute";
		
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");			
		
		 //Get the Table
        DataBean tableDataBean = this.app.getDataBean(SELECT_FROM_COLLECTIONS_ID);

        //call add select CIs methods
        ((SelectCIsFromTableResultsBean) tableDataBean).addSelectedCIsToBaseline();
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");		
		
        return 1;
	}	
	
	 public int doRefresh() throws MXException, RemoteException
	 {  
        final String METHOD = "doRefresh";

        PmCciLogHelper.debugEntry(CLASS, METHOD, "");    		 
		 
        // This bean is reset and announces its structure change before the table's set is reset.
        // The table is redrawn last, after its rows have been requeried.
        reset();
        fireStructureChangedEvent();
        sessionContext.queueRefreshEvent();

       //get the select from collections table
        DataBean tableBean = this.app.getDataBean(SELECT_FROM_COLLECTIONS_ID);
        
        MboSetRemote options = tableBean.getMboSet();
        // Resetting the table's own set throws away rows fetched earlier, so refreshTable shows
        // data fetched again rather than a stale list.
        options.reset();
        
        tableBean.refreshTable();
        
        PmCciLogHelper.debugExit(CLASS, METHOD, "");    		 
     
        return 1;
    }

    public int selectall() throws MXException, RemoteException
    {
        final String METHOD = "selectall";
        
         //get the select from collections table
        DataBean tableBean = this.app.getDataBean(SELECT_FROM_COLLECTIONS_ID);
        
       	MboSetRemote options = tableBean.getMboSet();
        if (options != null)
        {
        	// Selects rows from index 0 through the set's count. An empty set selects nothing, and
        	// the table is redrawn only when the set exists.
        	options.select(0, options.count());
        	tableBean.refreshTable();
        }
        
        return 1;
    }	
}
