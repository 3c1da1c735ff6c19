/*
 * Handles picking an owner group from a lookup list. The chosen row's persongroup is written to
 * the current sales order's ownergroup without access checks. The application bean is then told
 * its data changed, and a dialogclose event closes the dialog.
 */
package psdi.plusp.webclient.beans.pluspso;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.plusp.app.pluspso.PlusPSalesOrderRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.OwnerGroupBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusPOwnerGroupBean extends OwnerGroupBean
{
	public int selectrecord() throws MXException, RemoteException
	{
		MboRemote appBean;
		appBean = app.getAppBean().getMbo();
		// validateActions runs before the base selection, so if it throws, the action ends before
		// any row is selected or written.
		if(appBean!=null){
			((PlusPSalesOrderRemote)appBean).validateActions();
		}
		
		int retVal = super.selectrecord();

		if (appBean != null)
		{
			appBean.setValue("ownergroup",
					getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent())).getString("persongroup"),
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
}
