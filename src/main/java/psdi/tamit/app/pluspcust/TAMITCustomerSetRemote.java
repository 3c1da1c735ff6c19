package psdi.tamit.app.pluspcust;

import psdi.plusp.app.pluspcust.PlusPCustomerSetRemote;
import psdi.tloam.app.common.CopyRight;

public interface TAMITCustomerSetRemote extends PlusPCustomerSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
