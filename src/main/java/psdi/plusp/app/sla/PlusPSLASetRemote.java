/*
 * Extends the SLA set's remote view with two calls that build a where clause from an owner record;
 * the second also takes a flag.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.app.sla.SLASetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote view of the set of SLAs.
 */
public interface PlusPSLASetRemote extends SLASetRemote
{
    String getWhereClause(MboRemote owner) throws MXException, RemoteException;
    String getWhereClause(MboRemote owner, boolean suppressCSCheck) throws MXException, RemoteException;
}
