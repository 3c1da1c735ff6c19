/*
 * Associates price schedules with a ticket and removes them. plusPAssociatePS sets plusppsfilter
 * to FILTERED on the parent, the attribute the price schedule lookup reads in refreshPS. removePS
 * saves the application once a schedule is removed.
 */
package psdi.plusp.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.plusp.app.ticket.PlusPTicketRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusPTicketModifyPSBean extends DataBean
{

	public PlusPTicketModifyPSBean()
	{
	}

	public int plusPAssociatePS()
		throws MXException, RemoteException
	{
		PlusPTicketRemote ticketMbo = (PlusPTicketRemote)app.getAppBean().getMbo();
		// A ticket that already has a price schedule is refused, with its object name as the
		// message parameter.
		if(!ticketMbo.isNull("plusppricesched"))
		{
			Object params[] = {
				ticketMbo.getName()
			};
			if(BidiUtils.isBidiEnabled())
				params[0] = BidiUtils.buildAndPush("", "", (String)params[0], ticketMbo.getUserInfo().getLangCode());
			throw new MXApplicationException("pluspservprov", "psAlreadyApplied", params);
		}
		// A closed ticket is made writable so the schedule can be applied to it.
		if(ticketMbo.isClosed())
			ticketMbo.setFlag(MboConstants.READONLY, false);
		parent.setValue("plusppsfilter", "FILTERED");
		return 2;
	}

	public int removePS()
		throws MXException, RemoteException
	{
		MboRemote parentMbo = getMbo();
		if(parentMbo != null)
		{
			Object nullValue = null;
			PlusPTicketRemote ticketRemoteMbo;
			// The ticket is the main record when that record is based on TICKET, and otherwise the
			// owner of this bean's row.
			if(app.getAppBean().getMbo().isBasedOn("TICKET"))
				ticketRemoteMbo = (PlusPTicketRemote)app.getAppBean().getMbo();
			else
				ticketRemoteMbo = (PlusPTicketRemote)parentMbo.getOwner();
			// Saves only when removePS reports true; with no row in this bean the application is
			// saved directly.
			if(ticketRemoteMbo != null && ticketRemoteMbo.removePS())
				app.getAppBean().save();
		} else
		{
			app.getAppBean().save();
		}
		return 1;
	}
}
