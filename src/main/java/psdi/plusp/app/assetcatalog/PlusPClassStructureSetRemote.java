package psdi.plusp.app.assetcatalog;

import psdi.app.assetcatalog.ClassStructureSetRemote;

/**
 * Remote view of PlusPClassStructureSet.
 */
public interface PlusPClassStructureSetRemote extends ClassStructureSetRemote
{
}
