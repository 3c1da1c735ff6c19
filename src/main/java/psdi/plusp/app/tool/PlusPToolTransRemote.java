package psdi.plusp.app.tool;

import psdi.mbo.MboRemote;

/**
 * Remote view of a tool transaction.
 */
public interface PlusPToolTransRemote extends MboRemote
{
}
