package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The capacity of a license allocation or reservation: a value set through its validation (a row added, a capacity typed, the
 * work order's reservation) counts its license's capacities again with the license's calculator, as a deleted or restored one does (a loaded one: the message's;
 * one typed under a work order's plan line: by its change).
 */
public class FldLicCapacity extends MboValueAdapter
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public FldLicCapacity(MboValue mbv)
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		LicenseRemote license = mbo instanceof LicenseReservation ? ((LicenseReservation) mbo).findLicense()
				: mbo.getOwner() instanceof LicenseRemote ? (LicenseRemote) mbo.getOwner() : null;
		// a reservation typed under a work order's plan line is held by the licence's set as stored: the licence's counts move by
		// the change typed, as the work order's calculator moves them from its start (CapacityCalculatorWO)
		if (license != null && mbo instanceof LicenseReservation && mbo.getOwner().isBasedOn("TLOAMWPLICENSE"))
		{
			double change = getMboValue().getDouble() - getMboValue().getPreviousValue().asDouble();
			license.setValue("reservedcapacity", license.getDouble("reservedcapacity") + change, 11L);
			license.setValue("availablecapacity", license.getDouble("availablecapacity") - change, 11L);
		}
		// the licence's set of all its allocations, which the loader fills (the structure's), is no tab a calculator reads: the
		// message's counts stand
		else if (license != null && (mbo instanceof LicenseReservation || mbo.getThisMboSet() != license.getMboSet("TLOAMLICINTDIST")))
			license.calculateCapacity();
	}
}
