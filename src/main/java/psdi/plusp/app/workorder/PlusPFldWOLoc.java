/*
 * A work order location field that maps siteid and location to the lookup and narrows the list for
 * task records to locations linked to the owning work order's customer. On change it calls the
 * customer utility's changeAssetLocCi before the standard action.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOLoc;
import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.MXException;

public class PlusPFldWOLoc extends FldWOLoc
{

	public PlusPFldWOLoc(MboValue mv) throws MXException
	{
		super(mv);
		String lookupKeys[] = {
			"siteid", "location"
		};
		String remoteKeys[] = {
			"siteid", "location"
		};
		setLookupKeyMapInOrder(lookupKeys, remoteKeys);
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboSetRemote mr = super.getList();
		Mbo mbo = getMboValue().getMbo();
		// A null istask counts as not a task, so such records get the unfiltered base list.
		if(!mbo.isNull("istask") && mbo.getBoolean("istask"))
		{
			MboRemote workOrder = mbo.getOwner();
			if(workOrder != null && (workOrder instanceof WO))
			{
				// The customer comes from the owning work order, not the task; reset() re-runs the
				// query so the new where clause takes effect.
				SqlFormat sqf = new SqlFormat("location in ( select location from pluspcustloc where customer =:1)");
				sqf.setObject(1, "PLUSPCUSTOMER", "CUSTOMER", workOrder.getString("pluspcustomer"));
				mr.setWhere(sqf.format());
				mr.reset();
			}
		}
		return mr;
	}
	
	public void action() throws MXException, RemoteException
	{
		// This runs before super.action(), so the utility acts before the base location handling.
		PlusPCustomerUtil util = new PlusPCustomerUtil(getMboValue().getMbo());
		util.changeAssetLocCi();
		super.action();
	}

}
