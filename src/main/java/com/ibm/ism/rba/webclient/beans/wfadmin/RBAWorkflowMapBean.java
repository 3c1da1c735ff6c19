/*
 * Fills a workflow map's non-persistent record on first use. If the owner is an active workflow
 * instance, its owner table, owner id, process name, start time and workflow id are copied onto
 * the new map record.
 */
package com.ibm.ism.rba.webclient.beans.wfadmin;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.WorkflowMapBean;
import psdi.workflow.WFInstance;
import psdi.workflow.virtual.WorkflowMapRemote;

public class RBAWorkflowMapBean extends WorkflowMapBean
{
	protected boolean setupNonPersistent() throws MXException, RemoteException
	{
		WorkflowMapRemote param = null;
		// Setup happens only for a non-persistent set that has no record yet, so later calls leave
		// the existing record alone.
		if ((mboSetRemote instanceof NonPersistentMboSetRemote) && (mboSetRemote.getMbo() == null))
		{
			param = (WorkflowMapRemote) ((NonPersistentMboSetRemote) mboSetRemote).setup();

			MboRemote owner = param.getOwner();
			if (owner instanceof WFInstance)
			{
				WFInstance instance = (WFInstance) owner;
				if (instance.getBoolean("ACTIVE"))
				{
					param.setValue("OWNERTABLE", owner.getString("OWNERTABLE"), 3L);
					param.setValue("OWNERID", owner.getInt("OWNERID"), 3L);
					param.setValue("PROCESSNAME", owner.getString("PROCESSNAME"), 3L);
					param.setValue("STARTTIME", owner.getDate("STARTTIME"), 3L);
					param.setValue("WFID", owner.getInt("WFID"), 3L);
				}
			}

		}

		// False when the set was not non-persistent or already held a record; true once setup ran,
		// even if nothing was copied.
		return param != null;
	}
}
