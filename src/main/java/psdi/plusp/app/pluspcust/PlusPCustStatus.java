/*
 * Status history record for a customer. When it is added under an owning customer, it copies the
 * owner's status and customer code and stamps the as-of date and change date from the server
 * clock. It records the current person as the one who made the change, then makes customer, status
 * and org read-only. If there is no owner, the new row gets none of these defaults.
 */
package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusPCustStatus extends Mbo implements PlusPCustStatusRemote
{
	
	private static final String[] alwaysReadOnly = { "CUSTOMER", "STATUS", "ORGID" };

	
	/**
	 * Public constructor
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPCustStatus(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = getOwner();
		if(owner != null){
			long modifier = 11L;
			Date today = MXServer.getMXServer().getDate();
			String status = owner.getString("status");
			String customer = owner.getString("customer");
			String userId = this.getUserInfo().getPersonId();
			setValue("AsOfDate", today, modifier);
			setValue("CHANGEDATE", today, modifier);
			setValue("STATUS", status, modifier);
			setValue("CUSTOMER", customer, modifier);
			setValue("CHANGEBY", userId, modifier);
			setFieldFlag(alwaysReadOnly, MboConstants.READONLY, true);

		}
	}
}
