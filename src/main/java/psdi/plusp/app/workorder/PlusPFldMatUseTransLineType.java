/*
 * After the standard line-type change, sets the MATERIAL list price on the material use
 * transaction unless that transaction belongs to a material receipt.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.inventory.FldMatUseTransLineType;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusp.app.inventory.PlusPMatUseTrans;
import psdi.util.MXException;

public class PlusPFldMatUseTransLineType extends FldMatUseTransLineType
{
    public PlusPFldMatUseTransLineType(MboValue mbo) throws MXException, RemoteException
    {
        super(mbo);
    }
    
    public void action() throws MXException, RemoteException
    {
        super.action();
        PlusPMatUseTrans trans = (PlusPMatUseTrans)mboValue.getMbo();
        MboRemote owner = trans.getOwner();
        // The owner is dereferenced directly, so it must be non-null. Rows owned by a receipt keep
        // whatever the base action set.
        if(!owner.isBasedOn("MATRECTRANS"))
        {
            PlusPWorkorderUtil.setPlusPListPriceValue(trans, "MATERIAL");
        }
    }
}
