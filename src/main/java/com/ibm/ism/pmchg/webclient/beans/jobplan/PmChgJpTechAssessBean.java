package com.ibm.ism.pmchg.webclient.beans.jobplan;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * default bean for creation of a new technical assessment row.
 * The code ONLY prefills the assesclass with the 'technical' value
 * This code is for the Job Plan
 */
public class PmChgJpTechAssessBean extends DataBean implements MboConstants
{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final Class CLASS = PmChgJpTechAssessBean.class;

    /**
     * addrow - adds a row and defaults the assesclass to technical
     * 
     * @throws MXException
     */
    public int addrow() throws MXException
    {
        PmChgLogHelper.debugEntry(CLASS, "addrow()", "");
        // The row is added first so getMbo() refers to the new row.
        super.addrow();
        // default the assesclass to technical
        try
        {
            // Skips access checks, validation and field actions, so the default is written without
            // running field logic.
            this.getMbo().setValue("assesclass", "TECHNICAL", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        } catch (RemoteException e)
        {
            // A remote failure is handled by the bean and addrow still returns 1.
            handleRemoteException(e);
        }
        PmChgLogHelper.debugExit(CLASS, "addrow()", "");
        return 1;
    }
}
