package psdi.plusp.webclient.beans.pluspso;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspso.PlusPSalesOrderRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusPOwnerBean extends DataBean {
	
	
	protected MboSetRemote getMboSetRemote() throws MXException,RemoteException
	{
	    MboSetRemote m_mboSet = super.getMboSetRemote();
	    // Restricts the list to persons whose status maps to ACTIVE in the PERSONSTATUS synonym
	    // domain; reset makes the new filter take effect.
	    m_mboSet.setRelationship("status in (select value from synonymdomain where domainid='PERSONSTATUS' and maxvalue = 'ACTIVE')");
	    m_mboSet.reset();
	    return m_mboSet;
	}
	
	/*
	 * 
	 * @see psdi.webclient.system.beans.DataBean#selectrecord()
	 */
	public int selectrecord() throws MXException, RemoteException
	{
		// call to super must happen first to determine the
		// row user selected
		int retVal = super.selectrecord();

		MboRemote appBean;
		// The owner is written to the record of the application bean, not to this dialog's set.
		appBean = app.getAppBean().getMbo();

		if (appBean != null)
		{
			((PlusPSalesOrderRemote)appBean).validateActions();
			// The chosen row comes from the current event's row index, not from the current row.
			appBean.setValue("owner",getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent()))
										.getString("personid"),
							MboConstants.NOACCESSCHECK);
		}

		app.getAppBean().fireDataChangedEvent();

		/* now send a dialog close event */
		WebClientEvent clientStateEvent = new WebClientEvent("dialogclose",
															 app.getCurrentPageId(),
															 null, clientSession);
		WebClientRuntime.sendEvent(clientStateEvent);
		return retVal;
	}
	
	public int REFRESHLIST() throws MXException, RemoteException
	{
		//Application/tab bean are structure observer, make sure cache is reloaded
		structureChangedEvent(this);
		
		//Fire event for table bean to refresh only table cache
		fireChildChangedEvent();
		
		// Returns 1 after asking the structure observers to reload and the table to refresh its
		// cache.
		return 1;
	}
}
