package psdi.plusp.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.virtual.WOPlanLineSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The fee charge plan lines of a work order and of the work orders below it
 * (PLUSPSHOWALLPLANFEECHARGE), read work order by work order.
 */
public class PlusPShowAllPlanFeeChargeSet extends WOPlanLineSet
{
	public PlusPShowAllPlanFeeChargeSet(MboRemote owner) throws RemoteException
	{
		super(owner);
		name = "PLUSPSHOWALLPLANFEECHARGE";
		relationship = "PLUSPWPGENBILL";
	}

	public void fetchMbos(int maxCount) throws MXException, RemoteException
	{
		if (isClosed())
			return;
		for (MboRemote wo = woHierarchy.getMbo(cur); wo != null && mboVec.size() <= maxCount; wo = woHierarchy.getMbo(cur))
		{
			cur++;
			MboSetRemote lines = wo.getMboSet(relationship);
			for (int i = 0; lines.getMbo(i) != null; i++)
				if (getFilter().satisfy(lines.getMbo(i)) && !mboVec.contains(lines.getMbo(i)))
					mboVec.addElement(lines.getMbo(i));
		}
		if (compareOrderBy && !orderby.isEmpty())
			mboVec = new java.util.Vector(orderby.orderMboList(mboVec));
		compareOrderBy = false;
	}
}
