package psdi.tloam.app.financial;

import psdi.app.financial.FinancialPeriodsRemote;
import psdi.tloam.app.common.CopyRight;

/*****************************************************************************
 * TloamFinancialPeriodsRemote.java
 *****************************************************************************/
public interface TloamFinancialPeriodsRemote extends FinancialPeriodsRemote {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
