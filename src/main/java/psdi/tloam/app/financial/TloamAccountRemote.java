package psdi.tloam.app.financial;

import psdi.app.financial.AccountRemote;
import psdi.tloam.app.common.CopyRight;

/*****************************************************************************
 * TloamAccountRemote.java
 *****************************************************************************/
public interface TloamAccountRemote extends AccountRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
