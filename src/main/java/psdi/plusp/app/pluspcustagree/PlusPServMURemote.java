package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboRemote;

/**
 * Remote view of a service markup of a price schedule.
 */
public interface PlusPServMURemote extends MboRemote
{
}
