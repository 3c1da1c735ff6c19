/*
 * Static helpers for SLA hold code: mapping a commitment to the target date field of a ticket or
 * work order, and a blank-string test. The three-argument lookup delegates to the four-argument
 * one with hold adjustment turned off.
 */
package com.ibm.tsd.app.sla;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.sla.SLAUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.util.MXException;

public class SLAHoldUtil extends SLAUtil
{

    /**
     * Initialise some logging constants.
     */
    private static final Class CLASS = SLAUtil.class;

    public static String getTargetFieldName(String p_targetMboType, MboRemote p_commitment, Translate p_translate) throws RemoteException, MXException 
    {
        TsdLogHelper slaholdLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
        String METHOD = "getTargetFieldName";
        slaholdLogger.debugEntry(CLASS, METHOD);
        slaholdLogger.debugExit(CLASS, METHOD);
        return SLAHoldUtil.getTargetFieldName(p_targetMboType, p_commitment, p_translate, false);
    }
    
    /**
     * Returns null when the commitment type is blank or has no internal value in the
     * COMMITMENTTYPE domain, or when the object type or commitment type has no mapping. Object
     * names match exactly and case-sensitively, so only TICKET and WORKORDER give a result.
     * WORKORDER has no CONTACT field and ignores the hold flag.
     */
    public static String getTargetFieldName(String p_targetMboType, MboRemote p_commitment, Translate p_translate, boolean p_isSlaHold) throws RemoteException, MXException 
    {
        TsdLogHelper slaholdLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
        String METHOD = "getTargetFieldName";
        slaholdLogger.debugEntry(CLASS, METHOD);

        String commitmentType = p_commitment.getString("type");
        if ( isNull(commitmentType) ) 
        {
            slaholdLogger.debugExit(CLASS, METHOD);
            return null;
        }

        // The stored type is translated to its internal value, so the comparisons below are made
        // against internal values rather than the stored one.
        commitmentType = p_translate.toInternalString("COMMITMENTTYPE", commitmentType);
        if ( isNull(commitmentType) ) 
        {
            slaholdLogger.debugExit(CLASS, METHOD);
            return null;
        }

        String targetFieldName = null;

        if ( p_targetMboType.equals("TICKET") ) 
        {
            // With the hold flag on, a TICKET maps to the adjusted target time fields; for
            // example, RESOLUTION gives adjustedtargetresolutiontime instead of targetfinish.
            if ( p_isSlaHold )
            {
                if ( commitmentType.equals("CONTACT") )
                {
                    targetFieldName = "adjustedtargetcontacttime";
                }
                else if ( commitmentType.equals("RESPONSE") )
                {
                    targetFieldName = "adjustedtargetresponsetime";
                }
                else if ( commitmentType.equals("RESOLUTION") )
                {
                    targetFieldName = "adjustedtargetresolutiontime";
                }
            }
            else
            {
                if ( commitmentType.equals("CONTACT") )
                {
                    targetFieldName = "targetcontactdate";
                }
                else if ( commitmentType.equals("RESPONSE") )
                {
                    targetFieldName = "targetstart";
                }
                else if ( commitmentType.equals("RESOLUTION") )
                {
                    targetFieldName = "targetfinish";
                }
            }
        } 
        else if ( p_targetMboType.equals("WORKORDER") ) 
        {
            if ( commitmentType.equals("RESPONSE") )
            {
                targetFieldName = "targstartdate";
            }
            else if ( commitmentType.equals("RESOLUTION") )
            {
                targetFieldName = "targcompdate";
            }
        }

        slaholdLogger.debugExit(CLASS, METHOD);
        return targetFieldName;
    }

    /**
     * True for null, empty or whitespace-only strings such as three spaces; any other content
     * gives false.
     */
    public static boolean isNull(String string) 
    {
        if ( string == null || string.trim().length() == 0 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
} // class
