/*
 * A CI number field that limits its lookup by site and, after each change, refreshes the owning
 * record's asset, location and CI links.
 */
package psdi.plusp.app.pluspso;

import java.rmi.RemoteException;

import psdi.app.ci.FldCINum;
import psdi.mbo.MboValue;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.MXException;

public class PlusPFldCinum extends FldCINum
{

	public PlusPFldCinum(MboValue value) throws MXException {
		super(value);
		// The site filter is only appended for a record that is not a zombie and only when list
		// criteria already exist. For example, criteria "status='OPERATING'" become
		// "status='OPERATING' and (assetlocsiteid is null or … = :siteid)".
		if (!getMboValue().getMbo().isZombie())
		{
			final String fieldsToAddOn =
					" and (assetlocsiteid is null or (assetnum is null and location is null) or assetlocsiteid = :siteid)";
			final String listCriteria = getListCriteria();
			if (listCriteria != null && !listCriteria.equals(""))
			{
				setListCriteria(getListCriteria()+fieldsToAddOn);
			}
		}
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		if(getMboValue() != null)
		{
			if(getMboValue().getMbo() != null)
			{
				PlusPCustomerUtil util = new PlusPCustomerUtil(getMboValue().getMbo());
				util.changeAssetLocCi();
			}
		}
	}

}
