package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboRemote;

/**
 * Remote view of a tool markup of a price schedule.
 */
public interface PlusPToolsMURemote extends MboRemote
{
}
