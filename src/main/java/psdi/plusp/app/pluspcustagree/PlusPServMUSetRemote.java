package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of service markups of a price schedule.
 */
public interface PlusPServMUSetRemote extends MboSetRemote
{
}
