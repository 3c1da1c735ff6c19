/*
 * Base dialog bean for choosing objects to add to a service notice's scope; subclasses replace
 * getMboSetRemote to filter the list. execute passes the rows the user selected to
 * associateServiceNoticeScope on the set behind the main_ticket_scope_tab_table bean. It then
 * refreshes that table and queues a page refresh.
 */
package com.ibm.tsd.pmcom.webclient.beans.bulletinboard;

import com.ibm.tsd.app.bulletinboard.PmtcoSrvNoticeSetRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmtcoSelectNoticeObjBean extends DataBean {

	static final String COPYRIGHT = "Acme Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT Acme Software Group 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";


    TsdLogHelper						comLogger			              = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    private static final Class<PmtcoSelectNoticeObjBean> CLASS = PmtcoSelectNoticeObjBean.class;	                
      
    
    /**
     * <p>
     * Associates the selected rows with the service notice scope table,
     * if any row has been selected.
     * </p>
     */
    @Override
    public int execute() throws MXException, RemoteException {
    	String METHOD = "execute";
    	comLogger.debugEntry(CLASS, METHOD );
    	
    	DataBean bbaudience = app.getDataBean("main_ticket_scope_tab_table");
    	// The cast requires the scope table's set to be a PmtcoSrvNoticeSetRemote; any other set
    	// type throws ClassCastException here.
    	PmtcoSrvNoticeSetRemote objectmod=(PmtcoSrvNoticeSetRemote)bbaudience.getMboSet();
    	
	    MboSetRemote dataSet = getMboSet( );	    
	    // With nothing selected, no association, table refresh or page refresh happens, and
	    // execute still returns 1.
	    if (!dataSet.getSelection( ).isEmpty()) {
	        objectmod.associateServiceNoticeScope(dataSet);
	        bbaudience.refreshTable();
	        sessionContext.queueRefreshEvent();
	    }	    

    	comLogger.debugExit(CLASS, METHOD );
        
        return 1;
    }
    
}
