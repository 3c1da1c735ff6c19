/*
 * After the base line-cost action, recomputes the actual material-use price of the transaction,
 * unless the transaction belongs to a MATRECTRANS record.
 */
package psdi.plusp.app.inventory;

import java.rmi.RemoteException;

import psdi.app.inventory.FldMatUseTransLineCost;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldMatUseTransLineCost extends FldMatUseTransLineCost
{
	public PlusPFldMatUseTransLineCost(MboValue matusetransvalue) throws MXException {
        super(matusetransvalue);
    }

	public void action() throws MXException, RemoteException
	{
		super.action();

		PlusPMatUseTrans plusPMatUseTrans = (PlusPMatUseTrans) getMboValue().getMbo();
		// A transaction with no owner also gets the recalculation.
		if(plusPMatUseTrans.getOwner() == null || !plusPMatUseTrans.getOwner().isBasedOn("MATRECTRANS"))
			plusPMatUseTrans.updateActualMatUsePrice();
	}
}
