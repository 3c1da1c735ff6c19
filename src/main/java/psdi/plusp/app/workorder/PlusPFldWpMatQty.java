/*
 * After the standard quantity handling, asks the planned material row to recompute its price, so
 * every quantity change updates it.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWpMatQty;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldWpMatQty extends FldWpMatQty
{
    public PlusPFldWpMatQty(MboValue v)
    {
        super(v);
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        ((PlusPWPMaterial)getMboValue().getMbo()).updatePrice();

    }
}
