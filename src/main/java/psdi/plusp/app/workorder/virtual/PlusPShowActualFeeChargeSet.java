package psdi.plusp.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.virtual.WOPlanLineSet;
import psdi.mbo.MboRemote;

/**
 * The actual fee charges of a work order (PLUSPSHOWACTUALFEECHARGE): its general bill transactions.
 */
public class PlusPShowActualFeeChargeSet extends WOPlanLineSet
{
	public PlusPShowActualFeeChargeSet(MboRemote owner) throws RemoteException
	{
		super(owner);
		name = "PLUSPSHOWACTUALFEECHARGE";
		relationship = "PLUSPGBTRANS";
	}
}
