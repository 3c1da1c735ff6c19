package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OwnerHistory extends Mbo implements OwnerHistoryRemote
{
	public OwnerHistory(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Initializes default values of the owner history record from its ticket
	 */
	public void add() throws MXException, RemoteException
	{
		// Every value is taken from the owning ticket, so the record can only be added under a
		// ticket.
		MboRemote owner = (MboRemote)getOwner();

		setValue("TICKETID", owner.getString("TICKETID"),2L);
		// CLASS is set with flag 11 so the ticket's class is written without running field
		// validation, unlike the other values.
		setValue("CLASS", owner.getString("CLASS"),11L);
		setValue("OWNERGROUP", owner.getString("OWNERGROUP"),2L);
		setValue("OWNER", owner.getString("OWNER"),2L);
		// Records the time the entry was added, using the server's clock.
		setValue("OWNDATE", MXServer.getMXServer().getDate(),2L);
		setValue("SITEID", owner.getString("SITEID"),2L);
		setValue("ORGID", owner.getString("ORGID"),2L);
		setValue("OWNERCHANGEBY", getUserInfo().getUserName(), 2L);
		setValue("ASSIGNEDOWNERGROUP", owner.getString("ASSIGNEDOWNERGROUP"),2L);
	}
}
