package com.ibm.ism.pmchg.webclient.beans.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * default bean for creating a new relationship between technical assessments and changes.
 * The code only prefills 2 fields.
 */
public class PmChgTechAssessBean extends DataBean implements MboConstants
{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * CLASS is taken from the nested holder, which holds this class itself, so log entries name
     * PmChgTechAssessBean despite the holder's name.
     */
    private static final Class CLASS = PmChgTestImpactRulesBeanHolder.CLASS;

    /**
     * addrow - adds a row and defaults the assesclass and businesstype to technical
     * 
     * @throws MXException
     */
    public int addrow() throws MXException
    {
        PmChgLogHelper.debugEntry(CLASS, "addrow()", "");
        // The new row must exist before the defaults are set, because getMbo() then returns the
        // freshly added row.
        super.addrow();
        // default the assesclass to technical
        try
        {
            // Both values skip access checks, validation and field actions, so no field class
            // logic runs and a read-only field still takes the default.
            this.getMbo().setValue("assesclass", "TECHNICAL", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            // set the businesstype to technical
            this.getMbo().setValue("businesstype", "TECHNICAL", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        } catch (RemoteException e)
        {
            // A remote failure is handed to the bean's handler instead of being rethrown, so
            // addrow still reaches the exit log and returns 1.
            handleRemoteException(e);
        }
        PmChgLogHelper.debugExit(CLASS, "addrow()", "");
        return 1;
    }

    private static final class PmChgTestImpactRulesBeanHolder
    {
        static final Class CLASS = PmChgTechAssessBean.class;
    }
}
