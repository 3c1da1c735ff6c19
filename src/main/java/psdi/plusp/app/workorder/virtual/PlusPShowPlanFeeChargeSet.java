package psdi.plusp.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.virtual.WOPlanLineSet;
import psdi.mbo.MboRemote;

/**
 * The fee charge plan lines of a work order (PLUSPSHOWPLANFEECHARGE): its general bill lines.
 */
public class PlusPShowPlanFeeChargeSet extends WOPlanLineSet
{
	public PlusPShowPlanFeeChargeSet(MboRemote owner) throws RemoteException
	{
		super(owner);
		name = "PLUSPSHOWPLANFEECHARGE";
		relationship = "PLUSPWPGENBILL";
	}
}
