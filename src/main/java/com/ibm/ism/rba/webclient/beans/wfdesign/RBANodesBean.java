/*
 * Opens the properties dialog for a canvas node: properties() maps the nodeid request parameter to
 * a row by scanning NODEID values. It makes that row current and sends a wf<type>properties event
 * to the targetid control.
 */
package com.ibm.ism.rba.webclient.beans.wfdesign;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.wfdesign.NodesBean;
import psdi.webclient.system.runtime.WebClientRuntime;

public class RBANodesBean extends NodesBean {


	public int properties()
	{
		try
		{
			String sRow = clientSession.getRequest().getParameter("nodeid");
			int row = -1;
			if (!WebClientRuntime.isNull(sRow)) {
				int inode = Integer.valueOf(sRow).intValue();
				row = getNodeIndex(inode);
			}
			// Without a nodeid, or with an unmatched one, row stays -1 and is still passed to
			// setCurrentRow.
			setCurrentRow(row);
			
			String type = getNodeTypeMaxValue();
			WebClientRuntime.sendEvent(clientSession, clientSession
											.getRequest().getParameter("targetid"), "wf"+type+"properties", "");
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 1;
	}
	
	public int getNodeIndex(int nodeid) throws MXException, RemoteException
	{
		int index = -1;
		for (int i = 0; getMbo(i) != null; i++) {
			MboRemote mbo = getMbo(i);
			if (mbo.getInt("NODEID") == nodeid) {
				return i;
			}
		}
		return index;
	}
	

}
