/*
 * Narrows the value list of a classification search dialog. For an ACTION set, it keeps actions
 * whose object name matches the object of the process and revision in the originating record, plus
 * actions with no object name.
 */
package com.ibm.ism.rba.webclient.beans.wfdesign;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.assetcat.SearchClassificationBean;
import psdi.webclient.beans.assetcat.SelectValueBean;
import psdi.webclient.system.beans.DataBean;

public class WorkflowSelectValueBean extends SelectValueBean
{

    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
        MboSetRemote mboSetRemote = super.getMboSetRemote();
        if(parent != null)
        {
            // Registers itself with the parent bean, which must be a SearchClassificationBean.
            SearchClassificationBean parentBean = (SearchClassificationBean)parent;
            DataBean origBean = parentBean.getOriginatingDataBean();
            parentBean.setSelectValueBean(this);
            // Process name and revision come from the current record of the bean the search was
            // opened from.
            String processName = origBean.getMboSet().getMbo().getString("processname");
            int processRev = origBean.getMboSet().getMbo().getInt("processrev");
            String where = "";
            if(mboSetRemote != null && mboSetRemote.getName().equalsIgnoreCase("ACTION"))
            {
                where = mboSetRemote.getCompleteWhere();
                // quotes in the process name are doubled for the SQL literal
                String escapedProcessName = processName == null ? null : processName.replace("'", "''");
                // Example: process Pump's flow, revision 3, appends and b.processname='Pump''s
                // flow' and b.processrev=3 inside the subquery, after the set's complete where
                // clause.
                String sql = (new StringBuilder()).append(" and (objectname in (select objectname from WFPROCESS b where b.processname='").append(escapedProcessName).append("'").append(" and b.processrev=").append(processRev).append(")").append(" or (objectname is null or objectname = ''))").toString();
                mboSetRemote.setRelationship((new StringBuilder()).append(where).append(sql).toString());
                // Reset so the set requeries with the new relationship; other sets are returned as
                // the base class built them.
                mboSetRemote.reset();
            }
        }
        return mboSetRemote;
    }
}
