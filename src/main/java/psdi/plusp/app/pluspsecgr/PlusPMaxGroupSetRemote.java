package psdi.plusp.app.pluspsecgr;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of security groups.
 */
public interface PlusPMaxGroupSetRemote extends MboSetRemote
{
}
