package psdi.tloam.app.financial;

import psdi.app.financial.FinancialPeriodsSetRemote;
import psdi.tloam.app.common.CopyRight;

/*****************************************************************************
 * TloamFinancialPeriodsSetRemote.java
 *****************************************************************************/
public interface TloamFinancialPeriodsSetRemote extends
		FinancialPeriodsSetRemote
{

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
