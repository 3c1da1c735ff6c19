package psdi.plusp.app.assetcatalog;

import psdi.app.assetcatalog.ClassSpecRemote;

/**
 * Remote view of PlusPClassSpec.
 */
public interface PlusPClassSpecRemote extends ClassSpecRemote
{
}
