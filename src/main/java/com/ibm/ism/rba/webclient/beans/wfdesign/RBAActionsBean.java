/*
 * Opens the properties dialog for one action of a canvas node. properties() reads the nodeid and
 * actionid request parameters. It makes the matching node current in the parent RBANodesBean
 * before scanning this child bean for the matching action. It then sends a properties event to the
 * targetid control.
 */
package com.ibm.ism.rba.webclient.beans.wfdesign;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.wfdesign.ActionsBean;
import psdi.webclient.system.runtime.WebClientRuntime;

public class RBAActionsBean extends ActionsBean {
	
	public int properties()
	{
		try
		{
			RBANodesBean nodesBean = (RBANodesBean) getParent();
			String nRow = clientSession.getRequest().getParameter("nodeid");
			int nodeRow = -1;
			if (WebClientRuntime.isNull(nRow)) {
				// A missing or unmatched nodeid returns 1 before any row changes; a non-numeric
				// value makes parseInt throw, which the catch below prints.
				return 1;
			}
			nodeRow = getNodeIndex(nodesBean,Integer.parseInt(nRow));
			if (nodeRow < 0) {
				return 1;
			}
			nodesBean.setCurrentRow(nodeRow);
			
			String aRow = clientSession.getRequest().getParameter("actionid");
			int actionRow = -1;
			if (WebClientRuntime.isNull(aRow)) {
				return 1;
			}
			actionRow = getActionIndex(Integer.parseInt(aRow));
			if (actionRow < 0) {
				return 1;
			}
			setCurrentRow(actionRow);
			this.refreshTable();
			String type = nodesBean.getString("nodetype");
			if(type != null)
			{
				type = type.toLowerCase();
				// Only an INPUT node gets its own event: type input gives wfinputactionproperties,
				// any other type gives wfactionproperties.
				if(!type.equals("input"))
					type = "";
			}
			WebClientRuntime.sendEvent(clientSession, clientSession
											.getRequest().getParameter("targetid"), "wf"+type+"actionproperties", "");
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * Scans from row 0 until getMbo returns null and returns the first row whose NODEID equals
	 * nodeid, or -1.
	 */
	public int getNodeIndex(RBANodesBean nodesBean,int nodeid) throws MXException, RemoteException
	{
		int index = -1;
		for (int i = 0; nodesBean.getMbo(i) != null; i++) {
			MboRemote mbo = nodesBean.getMbo(i);
			if (mbo.getInt("NODEID") == nodeid) {
				return i;
			}
		}
		return index;
	}
	
	public int getActionIndex(int actionid) throws MXException, RemoteException
	{
		int index = -1;
		for (int i = 0; getMbo(i) != null; i++) {
			MboRemote mbo = getMbo(i);
			if (mbo.getInt(CanvasConstants.ACTIONID) == actionid) {
				return i;
			}
		}
		return index;
	}


}
