/*
 * Holds ImpactUrgency records and checks before saving that every row not marked for deletion has
 * a non-empty TYPE and positive IMPACT and URGENCY. getMboInstance makes each row an
 * ImpactUrgency. save walks the rows in order, and at the first missing value throwMessage throws
 * an exception naming that attribute's title and the row's IMPACTURGENCYID, so nothing is saved.
 * The superclass save runs only when every row passes.
 */
package com.ibm.tsd.util;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ImpactUrgencySet extends MboSet implements ImpactUrgencySetRemote {
    TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
    private static final Class CLASS = ImpactUrgencySet.class;

    public ImpactUrgencySet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // Every row created by this set is an ImpactUrgency.
        return new ImpactUrgency(ms);
    }

    @Override
    public void save(long flags) throws MXException, RemoteException {
        final String METHOD = "save";
        comLogger.debugEntry(CLASS, METHOD);

        MboRemote mbo;

        boolean check = true; // check flag
        // Rows are checked in index order, so the exception reports the first failing row and,
        // within it, TYPE before IMPACT before URGENCY.
        for (int i = 0; i < count(); i++) {
            mbo = (MboRemote) getMbo(i);
            // Rows marked for deletion are skipped, so an incomplete row can still be removed.
            if (!mbo.toBeDeleted()) {
                String type = mbo.getString("TYPE");
                if (type == null || type.equals("")) {
                    throwMessage(mbo, "TYPE");
                    check = false;
                    break;
                }
                int impact = mbo.getInt("IMPACT");
                // A zero is taken as not set.
                if (impact <= 0) {  //not set
                    throwMessage(mbo, "IMPACT");
                    check = false;
                    break;
                }
                int urgency = mbo.getInt("URGENCY");
                if (urgency <= 0) {  //not set
                    throwMessage(mbo, "URGENCY");
                    check = false;
                    break;
                }
            }
        }

        // The superclass save is reached only when no check threw.
        if (check) {
            super.save(flags);
        }

        comLogger.debugExit(CLASS, METHOD);
    }

    private void throwMessage(MboRemote mbo, String attributeName)
            throws MXException, RemoteException {
        final String METHOD = "throwMessage";
        comLogger.debugEntry(CLASS, METHOD);
        
        Object[] p = new Object[2];
        // The attribute's display title and the row id go into the message, for example
        // IMPACTURGENCYID=5.
        p[0] = mbo.getMboValueInfoStatic(attributeName).getTitle();
        p[1] = "IMPACTURGENCYID=" + mbo.getInt("IMPACTURGENCYID");
        comLogger.debugExit(CLASS, METHOD);
        throw new MXApplicationException("system", "null", p);
    }
}
