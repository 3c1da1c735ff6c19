/*
 * Brings the input mappings of a management plan task in line with the parameters the task
 * currently needs. It caches the existing mappings by parameter id and removes mappings whose
 * parameter is no longer needed. For each needed parameter without a mapping it adds a CONSTANT
 * mapping with value DefaultMapping. It then refreshes the parent table, or shows a no-changes
 * message if nothing was removed or added.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.fc.ParameterUsage;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * <p>
 * This class implements the AdaptInputMappingsToNewOperationSignatureDialog.
 */
public class AdaptInputMappingsToNewOperationSignature extends AdaptMappingsToNewOperationSignature
        implements MboConstants {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" //$NON-NLS-1$
            + "5724-W78\n" //$NON-NLS-1$
            + "(C) Copyright Example Corp. 2010\n" //$NON-NLS-1$
            + "All Rights Reserved\n" //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    /** The class. */
    private static final Class CLASS = AdaptInputMappingsToNewOperationSignature.class;

    /** The logger. */
    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

    /*
     * (non-Javadoc)
     * 
     * @see psdi.webclient.system.beans.DataBean#execute()
     */
    @Override
    public int execute() throws MXException, RemoteException {
        final String METHOD = "execute"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // parent is the table bean holding the mappings. Its set is both the source of the cache
        // and the set new rows are added to.
        MboSetRemote mappingSet = parent.getMboSet();
        // The cache is built before any deletion, so missing-mapping detection sees the rows as
        // they were loaded.
        Map<Long, Long> mappingMap = createMappingCache(mappingSet);

        // The management plan task is the current mbo of the table bean's own parent. Its id
        // becomes the task key of every new mapping.
        MboRemote managementPlanTask = parent.getParent().getMbo();
        long managementPlanTaskId =
                managementPlanTask.getLong(SCMBO.A_PMZHBSMPLT.PMZHBSMPLTID.toString());
        Vector neededParameters =
                managementPlanTask.getMboDataSet(SCMBO.R_PMZHBSMPLT.NEEDED_PARAMETERS.toString());
        Map<Long, String> newMappings = findMissingMappings(mappingMap, neededParameters);
        // Deletion runs after missing mappings are found, and its result seeds the change flag
        // that additions below can only set to true.
        boolean tableHasChanged = findExtranousMappings(mappingSet, neededParameters);

        // Example: needed parameter ids 5 and 7 with existing mappings for 5 and 9. The mapping
        // for 9 is deleted, and one CONSTANT mapping named after parameter 7 is added here.
        for (Long newMappingKey : newMappings.keySet()) {
            String parameterName = newMappings.get(newMappingKey);
            MboRemote newMapping = mappingSet.add();
            newMapping.setValue(SCMBO.A_PMZHBSMTPM.PMZHBSMPLTID.toString(), managementPlanTaskId);
            newMapping.setValue(SCMBO.A_PMZHBSMTPM.PMZHBWTNOPIFID.toString(), newMappingKey
                    .longValue());
            newMapping.setValue(SCMBO.A_PMZHBSMTPM.PMZHBWTNOPIFNAME.toString(), parameterName);
            newMapping.setValue(SCMBO.A_PMZHBSMTPM.USAGE.toString(), ParameterUsage.CONSTANT
                    .toString());
            newMapping.setValue(SCMBO.A_PMZHBSMTPM.VALUE.toString(), "DefaultMapping"); //$NON-NLS-1$
            tableHasChanged = true;
        }

        // The table is refreshed and listeners notified only when a mapping was deleted or added.
        if (tableHasChanged) {
            /* Refresh the table and notify listeners about the changes. */
            parent.refreshTable();
            parent.fireDataChangedEvent();
            parent.fireStructureChangedEvent();
        } else {
            clientSession.showMessageBox("ctjzh", "CTJZH0060I_NO_CHANGES_FOUND", null); //$NON-NLS-1$ //$NON-NLS-2$
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
        return 1;
    }

}
