package com.ibm.ism.pmchg.webclient.beans.changewindow;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmChgWorkPeriodBean extends DataBean {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright"
            + " Example Vendor 2007, 2012.\n"
            + "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure"
            + " restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = PmChgWorkPeriodBean.class;

    /*********************************************************************************
     * This method tells the system to add a new row to the work period set and sets its pattern type to CUSTOM. The
     * owner must have a start date and an end date.
     * 
     * @exception MXException
     *                Any MXException thrown by the base class.
     *********************************************************************************/
    public int addrow() throws MXException {

        final String METHOD = "addrow";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        try {

            MboRemote owner = app.getAppBean().getMbo();
            if (owner.isNull("startdate") || owner.isNull("enddate")) {
                throw new MXApplicationException("pmchg", "needStartEndDate");
            }
            super.addrow();
            MXServer mxServer = MXServer.getMXServer();
            // Stores the site's external value for the internal CUSTOM type.
            String custom = mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("PMCHGCWTYPES", "CUSTOM",
                    getMbo());
            getMbo().setValue("PATTERNTYPE", custom);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }
        refreshTable();
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }

}
