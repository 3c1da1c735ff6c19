package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of agreement status history rows.
 */
public interface PlusPAgmtStatusSetRemote extends MboSetRemote
{
}
