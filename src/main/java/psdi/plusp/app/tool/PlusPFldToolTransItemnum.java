/*
 * Extends the tool transaction item field so that after the standard item handling runs, the
 * owning tool transaction gets its TOOL list price set.
 */
package psdi.plusp.app.tool;

import java.rmi.RemoteException;

import psdi.app.tool.FldToolTransItemnum;
import psdi.mbo.MboValue;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.util.MXException;

public class PlusPFldToolTransItemnum extends FldToolTransItemnum
{
    public PlusPFldToolTransItemnum(MboValue mbo) throws MXException
    {
        super(mbo);
    }
    
    public void action() throws MXException, RemoteException
    {
        super.action();
        // This runs after super.action() so the base item handling finishes first; the cast
        // requires the field's record to be a PlusPToolTrans.
        PlusPWorkorderUtil.setPlusPListPriceValue((PlusPToolTrans)mboValue.getMbo(), "TOOL");
    }
}
