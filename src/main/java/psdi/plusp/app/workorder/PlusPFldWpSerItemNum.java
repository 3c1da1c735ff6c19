/*
 * When the service item changes, runs the standard handling and then sets the SERVICE list price
 * on the planned service row, which must be a PlusPWPService.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWpSerItemNum;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldWpSerItemNum extends FldWpSerItemNum
{

    public PlusPFldWpSerItemNum(MboValue mbo)
        throws MXException
    {
        super(mbo);
    }

    @Override
    public void action()
        throws MXException, RemoteException
    {
        super.action();
        PlusPWorkorderUtil.setPlusPListPriceValue(((PlusPWPService)mboValue.getMbo()),"SERVICE");
    }
}
