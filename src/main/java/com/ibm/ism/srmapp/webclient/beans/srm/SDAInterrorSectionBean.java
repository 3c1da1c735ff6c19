/*
 * Backs the message reprocessing table, which lists integration error records that are not flagged
 * as deleted. The user can open a record's details, reprocess selected records, or delete them;
 * both of the last two call processSelected as a web-client long operation. Once a long operation
 * has completed, the list is reloaded on its current page, and the Data Load Tracking bean is
 * refreshed as well. The static refresh finds this bean under the id "message_reprocessing", so
 * other beans can reload it.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.iface.app.interror.MaxIntErrorRemote;
import psdi.iface.app.interror.MaxIntErrorSetRemote;
import psdi.iface.mic.MicUtil;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SDAInterrorSectionBean extends DataBean
{
    @Override
    protected void initialize() throws MXException, RemoteException
    {
        /* show only undeleted messages */
        MboSetRemote mboSetRemote = getMboSet();
        // The filter is set and the set reset before super.initialize, so the first fetch already
        // leaves out deleted records.
        mboSetRemote.setQbe("DELETEFLAG", "0");
        mboSetRemote.reset();
        super.initialize();
    }

	public int detail() throws MXException, RemoteException
	{
		/* getInternalValueList to check status value */
		if(MicUtil.getInternalValueList("INTERRORSTATUS", this.getMbo().getString("status")).equals("HOLD"))
			((MaxIntErrorRemote)getMbo()).canContinue();
		
		WebClientRuntime.sendEvent(new WebClientEvent("details", app.getCurrentPageId(), null, clientSession));
		return 1;
	}

	public int refresh() throws RemoteException, MXException
	{
		resetErrorList();
		fireStructureChangedEvent();
		fireDataChangedEvent();
		//Here it refreshes Data Load Tracking's bean which counts the error messages.
		SDADataLoadTrackBean.refresh(app);
		return 1;
	}

	public int processMessage() throws MXException, RemoteException
	{
		// When this is called again after its long operation has finished, it only reloads the
		// list and does not process anything a second time.
		if(app.getWebClientSession().hasLongOpCompleted())
		{
			refresh();
			return 1;
		}
		
		if(this.isEmpty())
			throw new MXApplicationException("jspmessages", "table_noselectedrows");
		
		Vector selected = getSelection();
		if(selected.size() == 0)
			throw new MXApplicationException("jspmessages", "table_noselectedrows");
		
		// processSelected runs only when runLongOp returns true; false here selects processing,
		// while deleteMessage passes true.
		if(app.getWebClientSession().runLongOp(this, "processMessage"))
			((MaxIntErrorSetRemote)getMboSet()).processSelected(selected, false);
		return 1;
	}
	 	
	public int deleteMessage() throws MXException, RemoteException
	{
		Vector selected = getSelection();
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		// A negative message return with no long operation started means no confirmation has been
		// answered yet. The e-signature and the selection are checked, and then the ProceedDelete
		// message is thrown to ask the user.
		if(msgRet < 0 && !clientSession.hasLongOpStarted())//first time in
		{
			checkESigAuthenticated("deleteMessage");
			if(this.isEmpty())
				throw new MXApplicationException("jspmessages", "table_noselectedrows");
			if(selected.size() == 0)
				throw new MXApplicationException("jspmessages", "table_noselectedrows");
			throw new MXApplicationException("iface", "ProceedDelete");
		} 
		// A return of 2 starts the deletion as a long operation, and a call made while that
		// operation is still running also deletes the selected records.
		if((msgRet != 2 && clientSession.hasLongOpStarted() && !clientSession.hasLongOpCompleted()) ||
		   (msgRet == 2 && clientSession.runLongOp(this, "deleteMessage")))
			((MaxIntErrorSetRemote)getMboSet()).processSelected(selected, true);

		if(app.getWebClientSession().hasLongOpCompleted())
		{
			refresh();
			return 1;
		}
		return 1;
	}
	
	private void resetErrorList() throws MXException, RemoteException
	{
		// The start row is saved before reset and put back afterwards, so the table stays on the
		// page it was showing.
		int listStartRow = getPageStartIndex();
		reset();
		startrow = listStartRow;
	}
	//Here it refreshes its own bean
	static void refresh(AppInstance app) throws RemoteException, MXException
	{
		// The cast fails if the bean under this id is of another class.
		SDAInterrorSectionBean bean = (SDAInterrorSectionBean)app.getDataBean("message_reprocessing");
		bean.refresh();
	}
}
