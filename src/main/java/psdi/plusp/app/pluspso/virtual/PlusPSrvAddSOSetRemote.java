package psdi.plusp.app.pluspso.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote view of the non-persistent set of service addresses of a sales order.
 */
public interface PlusPSrvAddSOSetRemote extends NonPersistentMboSetRemote
{
}
