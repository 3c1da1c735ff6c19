/*
 * Fills in a new owner-history record for a ticket. add copies the owning ticket's id, class,
 * owner, owner group, assigned owner group, site and org, then stamps the server date and the
 * current user's name.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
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
		MboRemote owner = (MboRemote)getOwner();

		setValue("TICKETID", owner.getString("TICKETID"),MboConstants.NOACCESSCHECK);
		setValue("CLASS", owner.getString("CLASS"),11L);
		setValue("OWNERGROUP", owner.getString("OWNERGROUP"),MboConstants.NOACCESSCHECK);
		setValue("OWNER", owner.getString("OWNER"),MboConstants.NOACCESSCHECK);
		// The date comes from the server, not from the client.
		setValue("OWNDATE", MXServer.getMXServer().getDate(),MboConstants.NOACCESSCHECK);
		setValue("SITEID", owner.getString("SITEID"),MboConstants.NOACCESSCHECK);
		setValue("ORGID", owner.getString("ORGID"),MboConstants.NOACCESSCHECK);
		setValue("OWNERCHANGEBY", getUserInfo().getUserName(), MboConstants.NOACCESSCHECK);
		setValue("ASSIGNEDOWNERGROUP", owner.getString("ASSIGNEDOWNERGROUP"),MboConstants.NOACCESSCHECK);
	}
}
