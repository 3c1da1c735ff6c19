/*
 * Provides three helpers that compare a mapping set with a vector of needed parameter mbos by
 * parameter id. createMappingCache indexes the mappings by the parameter id they reference.
 * findMissingMappings returns the needed parameters with no entry in that cache.
 * findExtranousMappings deletes the mappings whose parameter id is not among the needed ones. The
 * input-mapping subclass calls them in that order and adds the new rows itself.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * <p>
 * This class implements the AdaptMappingsOfTypeToNewOperationSignatureDialog base class.
 */
public class AdaptMappingsToNewOperationSignature extends DataBean implements MboConstants {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" //$NON-NLS-1$
            + "5724-W78\n" //$NON-NLS-1$
            + "(C) Copyright Example Corp. 2010\n" //$NON-NLS-1$
            + "All Rights Reserved\n" //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    /** The class. */
    private static final Class CLASS = AdaptMappingsToNewOperationSignature.class;

    /** The logger. */
    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

    /**
     * Find extranous mappings and deletes them, if needed.
     * 
     * @param mappingSet
     * @param neededParameters
     * @return tableHasChanges
     * @throws MXException
     * @throws RemoteException
     */
    protected boolean findExtranousMappings(MboSetRemote mappingSet, Vector neededParameters)
            throws MXException, RemoteException {
        final String METHOD = "findExtranousMappings"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // Stays false unless at least one mapping is deleted, which tells the caller whether the
        // table changed.
        boolean tableHasChanged = false;

        // The count is read once before the loop, and each mapping's parameter id is compared with
        // the unique id of every needed parameter. The cost is mappings times parameters.
        int count = mappingSet.count();
        for (int i = 0; i < count; i++) {
            MboRemote mapping = mappingSet.getMbo(i);
            long foreignKey = mapping.getLong(SCMBO.A_PMZHBSMTPM.PMZHBWTNOPIFID.toString());

            boolean found = false;
            for (Object neededParameter : neededParameters) {
                // Each needed parameter is cast to Mbo, so the vector must hold Mbo objects for
                // the cast to succeed.
                long parameterId = ((Mbo) neededParameter).getUniqueIDValue();
                if (parameterId == foreignKey) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                // The deletion goes through the parent table bean by row index i rather than
                // through mappingSet directly.
                parent.delete(i);
                tableHasChanged = true;
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "mappingDeleted"); //$NON-NLS-1$
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "tableHasChanged=" + tableHasChanged); //$NON-NLS-1$
        return tableHasChanged;
    }

    /**
     * Finds the missing mappings and returns them in a map.
     * 
     * @param mappingMap
     * @param neededParameters
     * @return Map<Long, String> newMappings
     * @throws MXException
     * @throws RemoteException
     */
    protected Map<Long, String> findMissingMappings(Map<Long, Long> mappingMap,
            Vector neededParameters) throws MXException, RemoteException {
        final String METHOD = "findMissingMappings"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // Keyed by parameter id, so a parameter listed twice in the vector yields one entry.
        Map<Long, String> newMappings = new HashMap<Long, String>();

        for (Iterator iter = neededParameters.iterator(); iter.hasNext();) {
            Mbo parameter = (Mbo) iter.next();
            // The unique id is boxed to Long so the lookup matches the Long keys of the cache.
            Long parameterId = parameter.getUniqueIDValue();
            String parameterName =
                    parameter.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString());
            // Example: cache keys {5, 9} and needed ids 5 and 7 give the result {7 = name of
            // parameter 7}.
            if (!mappingMap.containsKey(parameterId)) {
                newMappings.put(parameterId, parameterName);
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "newMappings.size=" + newMappings.size()); //$NON-NLS-1$
        return newMappings;
    }

    /**
     * Creates mapping cache.
     * 
     * @param mappingSet
     * @return Map<Long, Long> mappingMap
     * @throws MXException
     * @throws RemoteException
     */
    protected Map<Long, Long> createMappingCache(MboSetRemote mappingSet) throws MXException,
            RemoteException {
        final String METHOD = "createMappingCache"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // Maps each referenced parameter id to the mapping's own unique id. If two mappings
        // reference the same parameter, the later one overwrites the earlier.
        Map<Long, Long> mappingMap = new HashMap<Long, Long>();

        int count = mappingSet.count();
        for (int i = 0; i < count; i++) {
            MboRemote mapping = mappingSet.getMbo(i);
            // This foreign key is the value findMissingMappings tests against each needed
            // parameter's unique id.
            Long foreignKey = mapping.getLong(SCMBO.A_PMZHBSMTPM.PMZHBWTNOPIFID.toString());
            Long key = mapping.getUniqueIDValue();
            mappingMap.put(foreignKey, key);
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
        return mappingMap;
    }

}
