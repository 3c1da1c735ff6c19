package psdi.plusp.app.assetcatalog;

import psdi.app.assetcatalog.ClassStructureRemote;

/**
 * Remote view of PlusPClassStructure.
 */
public interface PlusPClassStructureRemote extends ClassStructureRemote
{
}
