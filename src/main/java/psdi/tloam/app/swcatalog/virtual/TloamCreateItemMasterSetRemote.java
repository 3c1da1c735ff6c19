/*
 * Remote methods of the item-creation set: a client first hands over the catalog set and mode with
 * setSoftwareCatalog, then may call applyItemDefaults after setup.
 */
package psdi.tloam.app.swcatalog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface TloamCreateItemMasterSetRemote extends NonPersistentMboSetRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    
	public void setSoftwareCatalog( boolean onListTab, MboSetRemote mboSet ) throws MXException, RemoteException ;
	

	public void applyItemDefaults(TloamItemDfltSetRemote tloamItemDfltSet) throws MXException, RemoteException;

	
}
