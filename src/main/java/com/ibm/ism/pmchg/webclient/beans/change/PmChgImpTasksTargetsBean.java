/*
 * Table bean for a change task's targets. Its impactForTarget action refuses to start an impact
 * assessment when the target set is empty, raising the pmchg ImpactAssessmentNoTargets message.
 * Otherwise it returns 2 and changes no data.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.MultiAssetLocCIBean;

public class PmChgImpTasksTargetsBean extends MultiAssetLocCIBean implements MboConstants
{
    public static final String COPYRIGHT = "";
    private final static Class<PmChgImpTasksTargetsBean> CLASS = PmChgImpTasksTargetsBean.class;



    public PmChgImpTasksTargetsBean()
    {
    }

    public int impactForTarget() throws MXException, RemoteException
    {
        final String METHOD = "impactForTarget"; 
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        // The value 2 is returned whenever the check passes, which includes a null target set as
        // well as a non-empty one.
        int returnCode = 2;
        MboSetRemote targets = getMboSet();

        // Throw an exception if there are no targets to work with.
        if (targets != null && targets.isEmpty())
        {
            throw new MXApplicationException("pmchg", "ImpactAssessmentNoTargets");
        }
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "returnCode: " + returnCode);
        return returnCode;
    }

}
