/*
 * Financial periods set that has the framework create TloamFinancialPeriods objects. Periods
 * loaded through this set therefore get the license-transaction deletion check. The constructor
 * only passes the server interface on to the base set.
 */
package psdi.tloam.app.financial;

import java.rmi.RemoteException;

import psdi.app.financial.FinancialPeriodsSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/*****************************************************************************
 * TloamFinancialPeriodsSet.java
 *****************************************************************************/
public class TloamFinancialPeriodsSet extends FinancialPeriodsSet implements TloamFinancialPeriodsSetRemote
{

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	/**
	 * Factory hook for the set's members. Returning this subclass is what brings in the overridden
	 * canDelete.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new TloamFinancialPeriods(ms);
	}

	/**
	 * constructor for TloamFinancialPeriodsSet
	 * 
	 * @param ms
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	public TloamFinancialPeriodsSet(MboServerInterface ms)
			throws MXException, RemoteException
	{
		super(ms);
	}

}
