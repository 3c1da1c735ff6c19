/*
 * Set of classification groups that builds CCIClassificationGroup records and can remove a single
 * classification by ID. removeClassification walks the groups in order and opens each group's
 * CLASSSTRUCTURE set. It removes the first classification whose classificationid matches, then
 * stops searching. Errors are logged and not thrown, so a caller gets no signal of a failure or of
 * an ID that was not found.
 */
package com.ibm.ism.cci.app.ciassetcatalog;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CCIClassificationGroupSet extends MboSet implements CCIClassificationGroupSetRemote {

    private static final long serialVersionUID = -952953348716070633L;

    /**
     * Copyright line.
     */
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private static final Class<CCIClassificationGroupSet> CLASS = CCIClassificationGroupSet.class;

    /**
     * Constructor.
     * 
     * @param ms
     *            the MboServerInterface
     * @throws RemoteException
     *             - upon error
     * @throws MXException
     *             psdi exception
     */
    public CCIClassificationGroupSet(final MboServerInterface ms) throws RemoteException, MXException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new CCIClassificationGroup(ms);
    }

    public void removeClassification(String classificationid) {
        final String METHOD = "removeClassification";
        PmCciLogHelper.debugEntry(CLASS, "removeClassification", "");

        MboRemote classificationGroup = null;
        try {
            boolean found = false;
            // The loop ends when getMbo returns null past the last group; the inner loop ends the
            // same way over each group's classifications.
            for (int i = 0; (classificationGroup = getMbo(i)) != null; i++) {
                MboRemote classification = null;
                // Get the classifications of this group.
                MboSetRemote classifications = classificationGroup.getMboSet("CLASSSTRUCTURE");
                for (int j = 0; (classification = classifications.getMbo(j)) != null; j++) {
                    // The match is exact and case-sensitive. If groups A (X, Y) and B (Y) are
                    // searched for Y, only A's Y is removed, because the search stops there.
                    if (classification.getString("classificationid").equals(classificationid)) {
                        // Remove it.
                        classifications.remove(j);
                        found = true;
                        break;
                    }
                }
                // The inner break leaves only the classification loop, so found is needed to stop
                // the group loop as well.
                if (found) {
                    break;
                }
            }
        } catch (Exception ex) {
            PmCciLogHelper.logException(CLASS, "removeClassification", ex);
        }
        PmCciLogHelper.debugExit(CLASS, "removeClassification", "");
    }
}
