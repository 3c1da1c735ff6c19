/*
 * Remote interface for TamitClassStructure that declares nothing beyond its parent interface.
 */
package psdi.tamit.app.assetcatalog;

import psdi.plusp.app.assetcatalog.PlusPClassStructureRemote;

public interface TamitClassStructureRemote extends PlusPClassStructureRemote
{
}
