package psdi.tloam.app.financial;

import psdi.app.financial.AccountSetRemote;
import psdi.tloam.app.common.CopyRight;

/*****************************************************************************
 * TloamAccountSetRemote.java
 *****************************************************************************/
public interface TloamAccountSetRemote extends AccountSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
