/*
 * Customer-picker dialog bean. Outside the list tab it shows only customers whose status maps to
 * ACTIVE; selectrecord then applies the chosen customer either as a search filter or as the main
 * record's value, and closes the dialog.
 */
package psdi.plusp.webclient.beans.pluspper;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusPShowCustomersBean extends DataBean
{

	public PlusPShowCustomersBean()
	{
	}

	protected void initialize()
		throws MXException, RemoteException
	{
		super.initialize();
		if(!app.onListTab())
		{
			// Limits rows to statuses whose synonym in domain PLUSPCUSTSTATUS has maxvalue ACTIVE,
			// then resets so the restriction applies.
			setAppWhere("status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PLUSPCUSTSTATUS')");
			reset();
		}
	}

	public int selectrecord()
		throws RemoteException, MXException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		select(row);
		String custName = getMboValueData(row, "customer").getData();
		// On the list tab the customer becomes an exact-match filter, for example "=C100", on the
		// results bean and on the searchmore bean when present.
		if(clientSession.getCurrentApp().onListTab())
		{
			DataBean databean = app.getResultsBean();
			if(app.getDataBean("searchmore") != null)
				app.getDataBean("searchmore").setQbe("pluspcustvendor", "=" + custName);
			databean.setQbe("pluspcustvendor", "=" + custName);
		} else
		{
			AppBean appbean = (AppBean)app.getAppBean();
			// On a record tab the customer is written into the current record's pluspcustvendor
			// field.
			appbean.setValue("pluspcustvendor", custName);
		}
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", clientSession.getCurrentPageId(), null, clientSession));
		return 1;
	}
}
