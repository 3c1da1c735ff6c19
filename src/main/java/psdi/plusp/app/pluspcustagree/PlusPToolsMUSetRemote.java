package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of tool markups of a price schedule.
 */
public interface PlusPToolsMUSetRemote extends MboSetRemote
{
}
