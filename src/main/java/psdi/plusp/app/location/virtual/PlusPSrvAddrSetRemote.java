package psdi.plusp.app.location.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote view of the non-persistent set of service addresses of a location.
 */
public interface PlusPSrvAddrSetRemote extends NonPersistentMboSetRemote
{
}
