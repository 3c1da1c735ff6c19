package psdi.plusp.app.location.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote view of the non-persistent set of street addresses of a location.
 */
public interface PlusPSrvAddStreetSetRemote extends NonPersistentMboSetRemote
{
}
