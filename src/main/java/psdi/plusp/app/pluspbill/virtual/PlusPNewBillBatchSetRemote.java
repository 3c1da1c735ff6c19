package psdi.plusp.app.pluspbill.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote view of the non-persistent set that makes a new bill batch.
 */
public interface PlusPNewBillBatchSetRemote extends NonPersistentMboSetRemote
{
}
