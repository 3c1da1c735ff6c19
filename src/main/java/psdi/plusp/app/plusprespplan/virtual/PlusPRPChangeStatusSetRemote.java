package psdi.plusp.app.plusprespplan.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote view of the non-persistent set that changes the status of response plans.
 */
public interface PlusPRPChangeStatusSetRemote extends NonPersistentMboSetRemote
{
}
