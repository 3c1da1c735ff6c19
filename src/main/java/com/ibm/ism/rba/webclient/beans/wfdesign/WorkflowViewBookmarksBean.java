/*
 * Before a bookmark is selected, resets the classification tree of the workflow design or admin
 * app bean, then lets the standard bookmark selection run.
 */
package com.ibm.ism.rba.webclient.beans.wfdesign;

import com.ibm.ism.rba.webclient.beans.wfadmin.RBAWFAdminAppBean;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ViewBookmarksBean;

public class WorkflowViewBookmarksBean extends ViewBookmarksBean
{

    public int selectrecord()
        throws MXException, RemoteException
    {
        DataBean appBean = app.getAppBean();
        if(appBean instanceof RBAWFDesignAppBean)
            ((RBAWFDesignAppBean)appBean).resetClassificationTree();
        else
            ((RBAWFAdminAppBean)appBean).resetClassificationTree();

        // The reset runs first, so the tree is cleared before the bookmarked record is loaded.
        return super.selectrecord();
    }
}
