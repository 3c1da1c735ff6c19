/*
 * A dialog bean that lists only the OMP records whose OMPGUID appears in ompimrln and copies the
 * chosen record's NAME and OMPGUID onto the main application record as OMPNAME and OMPGUID.
 * getMboSetRemote applies the filter each time the framework builds the set. execute and selectomp
 * both write to the application bean's current record and then refresh its table. selectomp also
 * closes the dialog, and does nothing at all when no OMP row is current.
 */
package com.ibm.ism.pmrel.webclient.beans.dsl;

import com.ibm.ism.pmrel.app.dsl.PmRelDslConstants;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmRelDslOmpBean extends DataBean implements PmRelDslConstants 
{

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.\n\n";

	/**
	 * Passed to PmRelLogHelper as the logging source for every debug call in this class.
	 */
	private static final Class CLASS = PmRelDslOmpBean.class;

    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboSetRemote ompset = super.getMboSetRemote();
        // Restricts the dialog's list so that an OMP without a matching ompimrln row can never be
        // picked.
        String whereomp = " omp.OMPGUID in (select OMPGUID from ompimrln)";
        ompset.setWhere(whereomp);
        return ompset;
    }

    public int execute()
            throws MXException, RemoteException
        {
            // The target is the record of the application's main bean, not this dialog's set, so
            // refreshTable is needed for the main page to show the copied values.
            DataBean appBean = app.getAppBean();
            MboRemote dsl = appBean.getMbo();
            MboRemote omp = getMbo();

            dsl.setValue("OMPNAME", omp.getString("NAME"));
            dsl.setValue("OMPGUID", omp.getString("OMPGUID"));
            appBean.refreshTable();
            return 1;
        }
    
    public int selectomp()
            throws MXException, RemoteException
        {
        	final String METHOD="selectomp";

            PmRelLogHelper.debugEntry(CLASS,METHOD,"");
            DataBean appBean = app.getAppBean();
            MboRemote dsl = appBean.getMbo();
            PmRelLogHelper.debugNote(CLASS, METHOD, "appBean.getMBO-->"+dsl.getName());
            MboRemote omp = getMbo();
            // With no current OMP row, the main record is left unchanged and the dialog stays
            // open.
            if(omp!=null)
            {
                PmRelLogHelper.debugNote(CLASS, METHOD, "getMBO-->"+omp.getName());
                // change the parent 
                dsl.setValue("OMPNAME", omp.getString("NAME"));
                dsl.setValue("OMPGUID", omp.getString("OMPGUID"));
                
                // close dialog
                WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel",
                        app.getCurrentPageId(), null, clientSession));
                
                appBean.refreshTable();		
            }
            return 1;
        }
    
}
