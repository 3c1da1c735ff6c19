/*
 * Narrows the ticket status drop-down on the list tab by removing every entry whose internal value
 * is SLAHOLD. On other tabs the list from TkChangeStatusBean is returned unchanged.
 */
package com.ibm.tsd.pmcom.webclient.beans;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.servicedesk.TkChangeStatusBean;

public class PmTkChangeStatusBean  extends TkChangeStatusBean
{
    TsdLogHelper slaholdLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
    private static final Class CLASS = PmTkChangeStatusBean.class;

    public synchronized MboSetRemote getList(int nRow, String attribute)
                            throws MXException, RemoteException
    {
        final String METHOD = "getList";
        slaholdLogger.debugEntry(CLASS, METHOD);
        
        MboSetRemote statusList = super.getList(nRow, attribute);
        
        if(app.onListTab() == false)
        {
            slaholdLogger.debugExit(CLASS, METHOD);
            return statusList;
        }
        
        //1. get the rowcount
        MboRemote mboStatus = null;
        
        int nNumStatus = 0;
        // Counts rows by probing getMbo until it returns null; the empty loop body is intended.
        for(; null != statusList.getMbo(nNumStatus); nNumStatus++);
        
        // The value-list name is the internal form of the owner's class plus "STATUS"; an internal
        // class of INCIDENT, for example, gives INCIDENTSTATUS.
        String statuslistname = MXServer
               .getMXServer().getMaximoDD().getTranslator()
               .toInternalString("TKCLASS",this.getMbo().getOwner().getString("class"))+ "STATUS";
               
        // Walks from the last row back to the first, so removing a row does not shift the rows
        // still to be checked.
        for(int i = nNumStatus-1; i >= 0; i--)
        {
            mboStatus = statusList.getMbo(i);
            String mxStatus = mboStatus.getString("value");
            String status = MXServer
                    .getMXServer().getMaximoDD().getTranslator()
                    .toInternalString(statuslistname,mxStatus);
            
            // The translator may give no internal value, so null is ruled out before the
            // comparison.
            if(status != null && status.equals("SLAHOLD"))
            {
                //2. remove the TKStatusRemote 
                statusList.remove(mboStatus);
            }
        }
        //3. return the statusList
        slaholdLogger.debugExit(CLASS, METHOD);
        return statusList;
    }
}
