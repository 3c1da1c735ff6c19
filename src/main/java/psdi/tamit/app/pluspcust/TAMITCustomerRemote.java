package psdi.tamit.app.pluspcust;

import psdi.plusp.app.pluspcust.PlusPCustomerRemote;
import psdi.tloam.app.common.CopyRight;

public interface TAMITCustomerRemote extends PlusPCustomerRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
