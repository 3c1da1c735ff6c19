/*
 * Maps a commitment's type to the date attribute that the commitment targets on a ticket, work
 * order, PO or PR record. The stored type is translated to its internal value first, and null is
 * returned whenever no mapping applies.
 */
package com.ibm.ism.pmsc.common.sla;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.sla.SLAUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.util.MXException;

public class PmScSLAUtil extends SLAUtil
{

    public final static String COPYRIGHT = "Acme Confidential OCO Source Material\n" +
                                           "5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\n" +
                                           "The source code for this program is not published or otherwise divested\n" +
                                           "of its trade secrets, irrespective of what has been deposited with the\n" +
                                           "U.S. Copyright Office.";

    private static final Class CLASSNAME = PmScSLAUtil.class;

    public static String getTargetFieldName(String targetMboType, MboRemote commitment, Translate translate) throws RemoteException, MXException
    {
        final String METHOD = "getTargetFieldName";
        ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
        log.debugEntry(CLASSNAME, METHOD);

        String commitmentType = commitment.getString("type");
        // An empty type returns null before any translation is tried.
        if (isNull(commitmentType))
        {
            log.debugExit(CLASSNAME, METHOD, "null");
            return null;
        }

        // Converts the stored value to its internal COMMITMENTTYPE value, so each branch below
        // compares against internal names.
        commitmentType = translate.toInternalString("COMMITMENTTYPE", commitmentType);
        if (isNull(commitmentType))
        {
            log.debugExit(CLASSNAME, METHOD, "null");
            return null;
        }

        String targetFieldName = null;

        // targetMboType is compared case-sensitively. Any type other than TICKET, WORKORDER, PO or
        // PR leaves the result null.
        if (targetMboType.equals("TICKET"))
        {
            if (commitmentType.equals("CONTACT"))
            {
                targetFieldName = "targetcontactdate";
            } else if (commitmentType.equals("RESPONSE"))
            {
                targetFieldName = "targetstart";
            } else if (commitmentType.equals("RESOLUTION"))
            {
                targetFieldName = "targetfinish";
            }
        }

        else if (targetMboType.equals("WORKORDER"))
        {
            // Work orders have no contact mapping, so a CONTACT commitment here returns null.
            if (commitmentType.equals("RESPONSE"))
            {
                targetFieldName = "targstartdate";
            } else if (commitmentType.equals("RESOLUTION"))
            {
                targetFieldName = "targcompdate";
            }

        } else if (targetMboType.equals("PO") || targetMboType.equals("PR"))
        {
            // DELIVERY and OTHER both map to the same targetdate attribute. For example, a PR with
            // a RESPONSE commitment returns null.
            if (commitmentType.equals("DELIVERY"))
            {
                targetFieldName = "targetdate";
            } else if (commitmentType.equals("OTHER"))
            {
                targetFieldName = "targetdate";
            }
        }

        log.debugExit(CLASSNAME, METHOD, targetFieldName);

        return targetFieldName;
    }

}
