package psdi.plusp.app.pluspsecgr;

import psdi.mbo.MboRemote;

/**
 * Remote view of a condition of the customer security rules.
 */
public interface PlusPConditionRemote extends MboRemote
{
}
