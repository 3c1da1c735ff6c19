package psdi.plusp.app.pluspbill.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote view of the non-persistent set of bill price totals.
 */
public interface PlusPBillPriceSetRemote extends NonPersistentMboSetRemote
{
}
