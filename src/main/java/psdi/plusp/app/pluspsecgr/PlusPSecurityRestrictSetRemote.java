package psdi.plusp.app.pluspsecgr;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of security restrictions.
 */
public interface PlusPSecurityRestrictSetRemote extends MboSetRemote
{
}
