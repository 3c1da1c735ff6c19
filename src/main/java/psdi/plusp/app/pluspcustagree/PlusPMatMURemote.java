package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboRemote;

/**
 * Remote view of a material markup of a price schedule.
 */
public interface PlusPMatMURemote extends MboRemote
{
}
