package psdi.plusp.app.assetcatalog;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of class specifications.
 */
public interface PlusPClassSpecSetRemote extends MboSetRemote
{
}
