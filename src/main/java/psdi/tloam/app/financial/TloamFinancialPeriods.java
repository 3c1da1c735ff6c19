/*
 * Financial period business object that refuses deletion while license transactions reference the
 * period. canDelete runs the inherited checks, then loads the TLOAMLICTRANS relationship and
 * throws an application error if that set holds any record. The error group constant declared here
 * has package visibility and is also used by TloamAccount and TloamGLComponents.
 */
package psdi.tloam.app.financial;

import java.rmi.RemoteException;

import psdi.app.financial.FinancialPeriods;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/*****************************************************************************
 * TloamFinancialPeriods.java
 *****************************************************************************/
public class TloamFinancialPeriods extends FinancialPeriods implements TloamFinancialPeriodsRemote {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	/**
	 * Message group shared with the account and GL component classes in this package. Renaming it
	 * changes the group for all three classes.
	 */
	static final String TLOAMFINANCIAL_ERROR_GROUP = "TLOAMFINANCIAL";
	static final String ERR_MSG_CANTDELFINANCIAL_LICCOST = "cantDeleteFinancialAssoLicCosts";
	static final String REL_FINANCIAL_LICTRANS = "TLOAMLICTRANS";
	
	/**
	 * constructor for TloamFinancialPeriods
	 * 
	 * @param ms
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	public TloamFinancialPeriods(MboSet ms) throws MXException, RemoteException 
	{
		super(ms);
	}
	
	/** public void canDelete() throws MXException, RemoteException
	 * CanDelete method
	 * 
	 * Throws error if a LICTRANS is associated
	 */
	public void canDelete() throws MXException, RemoteException
	{
		super.canDelete();
		
		// The relationship is resolved from this period's own fields by the framework's
		// relationship definition.
		MboSetRemote lictrans = getMboSet(REL_FINANCIAL_LICTRANS);		
			
		// A null set, like an empty one, lets the deletion go ahead.
		if (lictrans != null && !(lictrans.isEmpty()))
		{
			throw new MXApplicationException(TLOAMFINANCIAL_ERROR_GROUP, ERR_MSG_CANTDELFINANCIAL_LICCOST);				
		}	
		
}

}
