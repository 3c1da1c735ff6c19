package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Data bean listing the edit role settings of the topology shown in the application.
 */
public class ChangeNodeEditRoleSettingsTable extends DataBean
{

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	
	/**
	 * Returns the edit role settings of the topology held by the application bean.
	 * 
	 * @return the topology's edit role settings set
	 */
	@Override
	protected MboSetRemote getMboSetRemote()
	                       throws MXException, RemoteException
	{
		
		MboSetRemote mboSet = null;
		
		
		// Get the topology from the appBean
		TopologyMboRemote topology = (TopologyMboRemote) app.getAppBean().getMbo();
		
		// From the topology get its edit role settings set.
		
		mboSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.EDIT_ROLE_SETTINGS.toString());

		// done:
		return mboSet;
	}


}
