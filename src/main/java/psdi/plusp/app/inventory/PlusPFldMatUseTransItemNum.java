/*
 * Extends the item-number field action on material-use transactions. After the base action, it
 * makes unitcost editable again and resets the list price for the MATERIAL line type through the
 * work order utility.
 */
package psdi.plusp.app.inventory;

import java.rmi.RemoteException;

import psdi.app.inventory.FldMatUseTransItemNum;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.util.MXException;

public class PlusPFldMatUseTransItemNum extends FldMatUseTransItemNum
{
	public PlusPFldMatUseTransItemNum(MboValue matusetransvalue) throws MXException {
        super(matusetransvalue);
    }

	public void action() throws MXException, RemoteException
	{
		super.action();

		// The cast requires the record holding this field to be a PlusPMatUseTrans.
		PlusPMatUseTrans plusPMatUseTrans = (PlusPMatUseTrans) mboValue.getMbo();
		// READONLY is cleared so unitcost can be edited again after the item changes.
		plusPMatUseTrans.setFieldFlag("unitcost", MboConstants.READONLY, false);
		PlusPWorkorderUtil.setPlusPListPriceValue(plusPMatUseTrans, "MATERIAL");
	}
}
