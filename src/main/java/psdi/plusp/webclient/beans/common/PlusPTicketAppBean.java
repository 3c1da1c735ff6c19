/*
 * Adds billing and price schedule actions to the service desk ticket application bean. Each one
 * acts on the current ticket and refreshes the screen where the ticket changes.
 */
package psdi.plusp.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.plusp.app.ticket.PlusPTicketRemote;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXException;
import psdi.webclient.beans.servicedesk.TicketAppBean;

public class PlusPTicketAppBean extends TicketAppBean
{
	public PlusPTicketAppBean()
	{
	}

	public int SAVE() throws MXException, RemoteException
	{
		PlusPTicketRemote currentMbo = (PlusPTicketRemote)getMbo();
		// The save goes ahead when there is no ticket, no bill batch, nothing to save, or
		// warnAssociatedWithBillBatch returns true. Otherwise 1 is returned and nothing is saved.
		if(currentMbo == null || currentMbo.isNull("pluspbillbatch") || !currentMbo.toBeSaved() || currentMbo.warnAssociatedWithBillBatch())
			return super.SAVE();
		else
			return 1;
	}

	public int setStreetAddress() throws MXException, RemoteException
	{
		PlusPTicketRemote theTicketMbo = (PlusPTicketRemote)getMbo();
		theTicketMbo.setStreetAddress();
		// The data change event lets the screen show the address just set on the ticket.
		this.app.getAppBean().fireDataChangedEvent();
		this.clientSession.getResponse();
		return 1;
	}

	public int PLUSPVCPRT()
		throws RemoteException, MXException
	{
		PlusPTicketRemote currentTicket = (PlusPTicketRemote)getMbo();
		currentTicket.calculateTotals();
		app.getAppBean().fireDataChangedEvent();
		return 2;
	}

	public int APPLYPS() throws MXException, RemoteException
	{
		// Applying a price schedule is handed to PlusPApplier with the current event.
		return PlusPApplier.apply(app.getAppBean(), clientSession, clientSession.getCurrentEvent(), "PLUSPPRICESCHED");
	}

	public int PLUSPFC() throws RemoteException, MXException
	{
		PlusPTicketRemote currentMbo = (PlusPTicketRemote)getMbo();
		// Fees and charges are refused on a closed ticket unless it is in edit history. The status
		// is the message parameter, wrapped for bidirectional text when that is enabled.
		if(currentMbo != null && currentMbo.isClosed() && (!currentMbo.isTicketInEditHist()))
		{
			Object params[] = {
				currentMbo.getString("status")
			};
			if(BidiUtils.isBidiEnabled())
				params[0] = BidiUtils.buildAndPush(currentMbo.getThisMboSet().getMboSetInfo(), "status", (String)params[0], currentMbo.getUserInfo().getLangCode());
			throw new MXAccessException("pluspticket", "cantAddModifyFeesCharges", params);
		} else
		{
			return 2;
		}
	}
}
