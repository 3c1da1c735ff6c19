/*
 * Work log bean for a service request. srpodservicelog adds a work log on the parent bean's SR
 * record. selectlog selects the clicked row and opens the srpodviewservicelog dialog.
 * getExtendedToolTip builds a tooltip from the PERSON record of the work log's creator.
 */
package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import com.ibm.ism.pmgui.webclient.utils.ToolTipGenerator;
import com.ibm.json.java.JSONObject;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.common.WorkLogBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.RequestHandler;

public class ViewSRWorkLogBean extends WorkLogBean
{
    TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
    private static final Class CLASS = ViewSRWorkLogBean.class;

    /**
     * Work log creation to show the dialog
     * 
     * @return event continue
     * @throws MXException Maximo error
     * @throws RemoteException  RMI communication error
     */
	public int srpodservicelog() throws MXException, RemoteException
	{
		final String METHOD = "srpodservicelog";
		comLogger.debugEntry(CLASS, METHOD);

		// The parent must be a DataBean whose current record is an SR; otherwise the cast throws.
		DataBean appBean = (DataBean) this.getParent();
		((SRRemote) appBean.getMbo()).newWorkLog();
		
		comLogger.debugExit(CLASS, METHOD);
		
		return EVENT_CONTINUE;
	}
	
	/**
	 * Select worklog
	 */
	@Override
	public int selectlog() throws MXException, RemoteException
	{
		final String METHOD = "selectlog";
		comLogger.debugEntry(CLASS, METHOD);
		
		// The row is selected before the dialog opens so the dialog shows that record; the
		// selection result is returned.
		int ret = selectrecord();
		RequestHandler.showDialog(this.sessionContext, "srpodviewservicelog");
		
		comLogger.debugExit(CLASS, METHOD, "record " + ret);

		return ret;
	}
	
	 public JSONObject getExtendedToolTip(JSONObject definition)
	 {
		definition.put("store", true);
		definition.put("closeX", false);
		
		BoundComponentInstance boundComponent = (BoundComponentInstance) clientSession.getCurrentEvent().getSourceComponentInstance();
		String attribute = boundComponent.getProperty("dataattribute");
		
		MboRemote mbo;
		MboSetRemote personSet = null;
		
		try
		{
			mbo = boundComponent.getDataBean().getMbo();

		    // The PERSON set comes from the server with the client's user info. It is filtered by
		    // CREATEBY whatever attribute is bound, and that attribute is still passed to
		    // ToolTipGenerator.
		    personSet = MXServer.getMXServer().getMboSet("PERSON", clientSession.getUserInfo());
	        SqlFormat sqf = new SqlFormat("personid = :1");
	        sqf.setObject(1, "PERSON", "PERSONID", mbo.getString("CREATEBY"));
	        personSet.setWhere(sqf.format());
	        personSet.reset();
	        
    		// Null when no person matches CREATEBY.
    		mbo = personSet.getMbo(0);
			
			definition.put("content", ToolTipGenerator.getToolTip(clientSession, mbo, attribute));
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Close runs on every path, including after an exception; a close failure is only
			// printed.
			if (personSet != null)
			{
				try
				{
					personSet.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
			    
		return definition;
	 }
}
