/*
 * When the tool changes, runs the standard tool-number handling and then sets the TOOL list price
 * on the planned tool row, which must be a PlusPWPTool.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWpToolNum;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldWpToolItemNum extends FldWpToolNum
{

    public PlusPFldWpToolItemNum(MboValue mbo)
        throws MXException
    {
        super(mbo);
    }
    
    @Override
    public void action() throws MXException, RemoteException
    {
        super.action();
        PlusPWorkorderUtil.setPlusPListPriceValue(((PlusPWPTool)mboValue.getMbo()), "TOOL");
    }
}
