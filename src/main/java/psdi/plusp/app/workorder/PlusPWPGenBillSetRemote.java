package psdi.plusp.app.workorder;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of general billing lines of a work plan.
 */
public interface PlusPWPGenBillSetRemote extends MboSetRemote
{
}
