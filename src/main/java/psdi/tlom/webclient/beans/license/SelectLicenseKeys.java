/*
 * Multi-select dialog bean for assigning license keys to a license allocation. getMboSet limits
 * the key list once, using a where clause from the owning allocation. The selectLicKeys action
 * adds the keys to the allocation's tloamlickey set and redraws the parent bean.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tlom.app.license.LicenseDistributionRemote;
import psdi.tlom.app.license.LicenseKeySetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SelectLicenseKeys extends MultiselectDataBean
{
	public int callMethod(String methodName, WebClientEvent event,
			Class parameterTypes[], Object parameters[])
			throws MXException, RemoteException
	{
		// The action name is matched ignoring case; every other action goes to the base class.
		if (methodName.equalsIgnoreCase("selectLicKeys")){
			MboSetRemote keys = getMboSet();
			MboRemote owner  = (MboRemote)keys.getOwner();
			if(owner.isBasedOn("tloamlicintdist")){
				LicenseKeySetRemote assignedKeys = (LicenseKeySetRemote)owner.getMboSet("tloamlickey");
				
				assignedKeys.addMbos(keys);
				
				// The parent bean, when there is one, is redrawn so the newly assigned keys
				// appear.
				DataBean alloc = getParent();
				if(alloc != null){
					alloc.fireStructureChangedEvent();
					alloc.refreshTable();
				}
			}
			return 1;		
		}
		return super.callMethod(methodName, event, parameterTypes, parameters);
	}
	
	/**
	 * The where clause is cached here. It stays null until getMboSet sees an allocation owner, and
	 * after that it is not set again.
	 */
	protected String where = null;
	
	public MboSetRemote getMboSet() throws MXException, RemoteException {
		MboSetRemote set  = super.getMboSet();
		
		// Example: on the first call with an allocation owner, the clause is fetched and applied;
		// later calls skip this block. With any other owner, where stays null and the check
		// repeats on each call.
		if(set != null && where == null){
			MboRemote owner  = (MboRemote)set.getOwner();
			if(owner.isBasedOn("tloamlicintdist")){
				where = ((LicenseDistributionRemote)owner).getSelectLicKeysWhere();
				set.setUserWhere(where);
			}
		}
		return set;
	}

}
