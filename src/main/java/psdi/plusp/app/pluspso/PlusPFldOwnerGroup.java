/*
 * An owner group field. Setting a group clears the individual owner, and every change is recorded
 * in the sales order's owner history.
 */
package psdi.plusp.app.pluspso;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldOwnerGroup extends FldPersonGroup
{

	public PlusPFldOwnerGroup(MboValue mbv)
			throws MXException
	{
		super(mbv);
	}

	public void action()
			throws MXException, RemoteException
	{
		// An individual owner and an owner group are not kept side by side, so a non-empty group
		// clears the owner.
		if(!getMboValue().isNull())
			getMboValue("owner").setValueNull(11L);
		// The cast requires the owning record to be the concrete PlusPSalesOrder class. The
		// history row gets only the new group, and it is written even when the group was cleared.
		PlusPSalesOrder so = (PlusPSalesOrder)getMboValue().getMbo();
		so.insertOwnerHistory(null, null, null, getMboValue().getString());
	}
}
