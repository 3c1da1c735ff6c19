package psdi.plusp.app.pluspsecgr;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of customer authorizations of a security group.
 */
public interface PlusPCustAuthSetRemote extends MboSetRemote
{
}
