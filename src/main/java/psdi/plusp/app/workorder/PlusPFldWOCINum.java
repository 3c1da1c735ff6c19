package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.MXException;

/**
 * The work order's configuration item (CINUM) of the service provider: a change of it brings the customer of the
 * record's CI, asset or location, as PlusPFldWOUserCustLoc does for the location.
 */
public class PlusPFldWOCINum extends MboValueAdapter
{
	public PlusPFldWOCINum(MboValue mv) throws MXException
	{
		super(mv);
	}

	@Override
	public void action() throws MXException, RemoteException
	{
		PlusPCustomerUtil util = new PlusPCustomerUtil(getMboValue().getMbo());
		util.changeAssetLocCi();
		super.action();
	}
}
