package psdi.plusp.app.pluspsecgr;

import psdi.mbo.MboRemote;

/**
 * Uses only the MboRemote methods.
 */
public interface PlusPSecurityRestrictRemote extends MboRemote 
{
	// All other methods implemented by MboRemote.
}
