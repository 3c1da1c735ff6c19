/*
 * A computed field that, when loaded, holds the total billed price across a work order's tasks by
 * summing the labor, material, service, tool and fee bill prices of each task.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldTotalBillPR extends MboValueAdapter
{

	public PlusPFldTotalBillPR(MboValue mbo) throws RemoteException, MXException
	{
		super(mbo);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		// The value is written on every init, so it reflects the tasks as they stand at load time.
		getMboValue().setValue(getTotalBillPrice(), 11L);
	}

	private double getTotalBillPrice() throws MXException, RemoteException
	{
		double bill = 0.0D;
		// Tasks are records on the same site whose wogroup equals this record's wonum and whose
		// istask is yes.
		String where = "siteid=:siteid and wogroup=:wonum and istask=:yes";
		MboSetRemote children = getMboValue().getMbo().getMboSet("$WO_children", "workorder", where);
		// The loop runs until getMbo returns null, so no tasks gives 0.0. For example, two tasks
		// billing 100 and 50 in total give 150.
		for(int i = 0; children.getMbo(i) != null; i++)
        {
            MboRemote child = children.getMbo(i);
            bill += child.getDouble("PLUSPWOPRICETOTALS.labbillpr")
                    + child.getDouble("PLUSPWOPRICETOTALS.matbillpr")
                    + child.getDouble("PLUSPWOPRICETOTALS.srvbillpr")
                    + child.getDouble("PLUSPWOPRICETOTALS.toolbillpr")
                    + child.getDouble("PLUSPWOPRICETOTALS.feebillpr");
        }

		return bill;
	}
}
