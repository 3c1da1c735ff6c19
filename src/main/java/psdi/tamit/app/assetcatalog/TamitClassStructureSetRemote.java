/*
 * Remote interface for TamitClassStructureSet that declares nothing beyond its parent interface.
 */
package psdi.tamit.app.assetcatalog;

import psdi.plusp.app.assetcatalog.PlusPClassStructureSetRemote;

public interface TamitClassStructureSetRemote extends PlusPClassStructureSetRemote
{
	
}
