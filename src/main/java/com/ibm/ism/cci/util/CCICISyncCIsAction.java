/*
 * Synchronizes each configuration item a traversal visits through the CI's own syncAuthorizedCI,
 * counting how many resulting records were created or updated and collecting the warnings raised.
 * processState reloads the visited CI by cinum in its own set, gets or builds a traversal cache
 * keyed by the CI's class structure, passes it with the sync options to the CI, and closes the set
 * afterwards. Counters, the cache map and the warning list are shared across calls and guarded by
 * a private lock, the map's own monitor and a synchronized list. The getters expose the totals
 * after traversal; postTraverseAction does nothing.
 */
package com.ibm.ism.cci.util;

import com.ibm.ism.cci.app.actualci.CCICIConstants;
import com.ibm.ism.cci.app.actualci.CCIPromotionResults;
import com.ibm.ism.cci.app.actualci.CCITraversalCache;
import com.ibm.ism.cci.app.ccibaseline.CCIAttributeComparator;
import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.ITraversableAction;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CCICISyncCIsAction implements ITraversableAction, CCICIConstants {
    private static final Class CLASS = CCIAttributeComparator.class;

    /**
     * Passed unchanged to syncAuthorizedCI for every CI.
     */
    long syncOptions;

    /**
     * Counted per promotion result, not per CI; a CI whose sync returns three results adds three
     * to these totals.
     */
    public int createdCount = 0;
    public int updatedCount = 0;
    /**
     * A synchronized list, so processState calls can append warnings concurrently.
     */
    public List<CCICISyncCIsError> exceptionList = Collections.synchronizedList(new ArrayList<CCICISyncCIsError>());

    public int getCreatedCount() {
        return createdCount;
    }



    public int getUpdatedCount() {
        return updatedCount;
    }



    public List<CCICISyncCIsError> getExceptionList() {
        return exceptionList;
    }

    /**
     * Guards createdCount and updatedCount only.
     */
    private Object lock = new Object();

    /**
     * One cache per class structure id, shared by every CI of that class; all access goes through
     * getTraversalCache.
     */
    HashMap<String, CCITraversalCache> promoCaches = new HashMap<String, CCITraversalCache>();


    /**
     * Update the stats thread safe.
     *
     * @param result
     *            The CCIPromotionResults containing the stats.
     */
    private void updateResults(CCIPromotionResults result) {
        synchronized (this.lock) {
            // Any result not marked as created counts as an update.
            if (result.wasCreated()) {
                this.createdCount++;
            } else {
                this.updatedCount++;
            }
        }
    }



    /**
     * Constructor.
     *
     * @param _syncOpts
     *            The flag defining the sync options.
     */
    public CCICISyncCIsAction(long _syncOpts) {
        this.syncOptions = _syncOpts;

    }



    /**
     * This method will provide the traversal cache.
     *
     * @param topclass
     *            The top class.
     * @return The CCITraversalCache.
     * @throws RemoteException
     *             The RemoteException.
     * @throws MXException
     *             The MXException.
     */
    private CCITraversalCache getTraversalCache(String topclass) throws RemoteException, MXException {
        CCITraversalCache ret = null;
        // The whole check-and-create runs under the map's monitor, so concurrent requests for one
        // class build a single cache, while requests for other classes wait during generation.
        synchronized (this.promoCaches) {
            if (this.promoCaches.containsKey(topclass)) {
                ret = this.promoCaches.get(topclass);
            } else {

                ret = CCITraversalCache.generateCache(topclass, 3L);
                this.promoCaches.put(topclass, ret);
            }
        }
        return ret;
    }



    @Override
    public void processState(TraversalState state, UserInfo userInfo) throws Exception {
        final String METHOD = "processState";
        String cinum = state.currentNode.getString("cinum");

        PmCciLogHelper.debugEntry(CLASS, METHOD, cinum);
        // The set belongs to this call, so its warnings can be read afterwards and it is closed in
        // finally.
        MboSetRemote reloadedMemberSet = MXServer.getMXServer().getMboSet("CI", userInfo);
        try {

        SqlFormat sqlf = new SqlFormat(userInfo, "cinum=:1");
        sqlf.setObject(1, "CI", "CINUM", cinum);
        reloadedMemberSet.setWhere(sqlf.format());

        CCICIRemote theCI = (CCICIRemote) reloadedMemberSet.getMbo(0);

        CCITraversalCache tc = this.getTraversalCache(theCI.getString("classstructureid"));
        ArrayList<CCIPromotionResults> affectedAuthResults = theCI.syncAuthorizedCI(this.syncOptions, tc);

        // A null result gives -1, so the loop below runs zero times.
        int ciCount = (affectedAuthResults != null ? affectedAuthResults.size() : -1);

        for (int i = 0; i < ciCount; i++) {
            updateResults(affectedAuthResults.get(i));
        }

        // Only warnings on the reloaded set are collected; each becomes an error entry tagged with
        // the visited cinum.
        if (reloadedMemberSet.hasWarnings()) {
            MXException[] warnings = reloadedMemberSet.getWarnings();
            for (int i = 0; i < warnings.length; i++) {
                PmCciLogHelper.debugNote(CLASS, METHOD,
                        "Adding warning for CI " + theCI.getString("cinum") + ": " + warnings[i].getMessage());
                this.exceptionList.add(new CCICISyncCIsError(warnings[i], cinum));
            }
        }

        } finally {
            reloadedMemberSet.close();
        }

        // Reached only on success; an exception propagates to the caller after the set is closed.
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }



    @Override
    public void postTraverseAction(UserInfo userInfo) {
    }
}
