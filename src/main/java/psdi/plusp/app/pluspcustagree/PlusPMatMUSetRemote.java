package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of material markups of a price schedule.
 */
public interface PlusPMatMUSetRemote extends MboSetRemote
{
}
