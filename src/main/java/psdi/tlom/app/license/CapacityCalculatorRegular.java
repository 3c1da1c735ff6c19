/*
 * Recalculates a license's allocated, reserved and available capacity, and checks whether its
 * allocations plus reservations exceed its capacity. calculateCapacity adds up calculateAllocated
 * over six allocation relations and takes the reservations from calculateReserved, then derives
 * available capacity as capacity minus allocated minus reserved. Each of the three fields is
 * written back to the held license record only when it differs from the new value by at least
 * 0.00001. isTotalIntCapGreaterLicCap uses the same relations but takes each set's sum over
 * capacity instead.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class CapacityCalculatorRegular implements CapacityCalculatorI
{
	final static String COPYRIGHT = CopyRight.COPYRIGHT;
	private MboRemote license;
	
	/**
	 * Passed to every debug entry and exit call so the log names this class.
	 */
	private static final Class CLASS							= CapacityCalculatorRegular.class;

	/**
	 * Every method reads and writes this license record, and nothing here checks it for null.
	 */
	public CapacityCalculatorRegular(MboRemote license)
	{
		this.license = license;
	}

	/*
	 * Recalculates the allocated, reserved and available capacities of the license.
	 * Returns true if any of them changed.
	 */
	public boolean calculateCapacity() throws MXException, RemoteException
	{
		final String METHOD = "calculateCapacity";
		
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
	    boolean isChanged = false;
		float capacityvalue = 0;
		float totalCapacity = 0;
		float reserved = 0;
		
		capacityvalue += calculateAllocated("TLOAMLICINTDISTLOC");
		capacityvalue += calculateAllocated("TLOAMLICINTDISTASSET");
		capacityvalue += calculateAllocated("TLOAMLICINTDISTPAR");
		capacityvalue += calculateAllocated("TLOAMLICINTDISTPER");
		capacityvalue += calculateAllocated("TLOAMLICINTDISTGL");
		capacityvalue += calculateAllocated("TLOAMLICINTDISTFF");

		reserved = calculateReserved();
		
		// Capacity is read with getInt, so the available value below is worked out from an integer
		// total.
		totalCapacity  = license.getInt("capacity");
		float allocatedCapacity = license.getFloat("allocatedcapacity");
		float reservdedCapacity = license.getFloat("reservedcapacity");

		// A field is written, and isChanged set, only when it differs beyond the floatEq
		// tolerance, so a false return means none of the three fields was touched.
		if (!floatEq(allocatedCapacity, capacityvalue))
		{
			license.setValue("allocatedcapacity", capacityvalue, 11L);
			isChanged = true;
		}
		
		if (!floatEq(reserved, reservdedCapacity))
		{						
			license.setValue("reservedcapacity", reserved, 11L);
			isChanged = true;
		}
		
		float currentAvailableCapacity = license.getFloat("availablecapacity");
		// Not clamped at zero: capacity 100, allocated 60 and reserved 50 give -10, which is
		// stored as is.
		float availableCapacity = totalCapacity - capacityvalue - reserved;
		
		if (!floatEq(currentAvailableCapacity, availableCapacity))
		{
			license.setValue("availablecapacity", availableCapacity, 11L);
			isChanged = true;
		}
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		
		return isChanged;
	}
	
	/**
	 * Counts values as equal when they match exactly or differ by less than 0.00001, so 3.0 and
	 * 3.000004 are equal; a NaN argument makes both tests fail and returns false.
	 */
	protected boolean floatEq(float f1, float f2)
	{
		if(f1 == f2) return true;
		// handle floating-point number vagaries
		if(Math.abs(f1 - f2) < .00001)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * The result is true only when the total is strictly greater than the integer capacity:
	 * capacity 10 with allocations 8 and reserved 2 gives false, while allocations 8.5 and
	 * reserved 2 give true.
	 */
	public boolean isTotalIntCapGreaterLicCap() throws MXException, RemoteException
	{		
		int licCapacity = license.getInt("capacity");
		
		double totalIntCap = 0;
		
		totalIntCap += getTotalIntAllocationCapacity("TLOAMLICINTDISTLOC");

		totalIntCap += getTotalIntAllocationCapacity("TLOAMLICINTDISTASSET");

		totalIntCap += getTotalIntAllocationCapacity("TLOAMLICINTDISTPAR");

		totalIntCap += getTotalIntAllocationCapacity("TLOAMLICINTDISTPER");
		
		totalIntCap += getTotalIntAllocationCapacity("TLOAMLICINTDISTGL");

		totalIntCap += getTotalIntAllocationCapacity("TLOAMLICINTDISTFF");
		
		totalIntCap += calculateReserved();

		if (licCapacity < totalIntCap)
		{
			return true;
		}
		else
		{
			return false;
		}
				 
	}
	
	/**
	 * Returns the capacity allocated through one relation, counting the loaded records first and
	 * then, for a filtered set, the remaining rows in the database.
	 */
	private float calculateAllocated(String relationName) throws MXException, RemoteException
	{
		final String METHOD = "calculateAllocated";
		
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		LicenseDistributionRemote 	licenseDistRemote 	= null;
		float  								capacityvalue 		= 0;	


		MboSetRemote msRemote = license.getMboSet(relationName);

		// Collects the ids of every loaded record that has one, including records marked for
		// deletion, so that the database query below neither counts them again nor brings deleted
		// ones back.
		StringBuffer ids = new StringBuffer();

		//This loop will be used to calculate allocated capacity for the records retrieved from database
		for (int i = 0; (licenseDistRemote = (LicenseDistributionRemote) msRemote.getMbo(i)) != null; i++)
		{
			// Records with a null id are neither summed nor listed.
			if (! licenseDistRemote.isNull("tloamlicintdistid")) 
			{
				if (!licenseDistRemote.toBeDeleted())
				{				
					MboValueData mboTotalCapacity = licenseDistRemote.getMboValueData("capacity");
					float allocatedCapacity = mboTotalCapacity.getDataAsFloat();
					capacityvalue = capacityvalue + allocatedCapacity;				
				}
				
				// Builds a comma-separated list such as "12, 15" for the not in clause.
				if(ids.length() != 0)
				{
					ids.append(", ");
				}
				ids.append(licenseDistRemote.getLong("tloamlicintdistid"));
			}
		}	


		// When the set is filtered by a qbe, add the capacity of the remaining
		// allocations that the loop above did not cover.
		if (msRemote.getQbe().length > 0 ) 
		{
			String sql = "licensenum=:1 and orgid=:2 and targetobject=:3";
			if (ids.length() > 0)
			{
				// With an empty id list the clause is left out, so every matching row for the
				// license, org and target is summed.
				sql += " and tloamlicintdistid not in (" + ids + ")";
			}
			
			SqlFormat sf = new SqlFormat(sql);
			sf.setObject(1, "tloamlicintdist", "licensenum", license.getString("licensenum"));
			sf.setObject(2, "tloamlicintdist", "orgid", license.getString("orgid"));
			sf.setObject(3, "tloamlicintdist", "targetobject", LicenseDistribution.getTargetObject(relationName));
			sql = sf.format();
			
			// The "$calc" prefix gives this query a set name of its own on the license, separate
			// from the filtered set being counted.
			MboSetRemote msRemote2 = license.getMboSet("$calc" + relationName, msRemote.getName(), sql);
			capacityvalue += msRemote2.sum("capacity");
		}
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");

		return capacityvalue;

	}

	/**
	 * Sums the capacity of reservations not marked for deletion; a null set gives 0.
	 */
	protected float calculateReserved() throws MXException, RemoteException
	{
		float reserved = 0;
		MboSetRemote reservSet = license.getMboSet("TAMITLICRESERV");
		
		if(reservSet != null)
		{
			MboRemote reserv;
			for(int n = 0; (reserv = reservSet.getMbo(n)) != null; n++)
			{
				if(!reserv.toBeDeleted())
				{
					reserved += reserv.getFloat("capacity");
				}
			}
		}
		return reserved;		
	}
	
	/**
	 * Returns 0 when the relation yields no set, otherwise the set's sum over capacity.
	 */
	private double getTotalIntAllocationCapacity(String allocationRelID) throws MXException, RemoteException
	{
		MboSetRemote intDistribution = license.getMboSet(allocationRelID);
		if (intDistribution == null)
		{
			return 0;
		}
		return intDistribution.sum("capacity");
	}

}
