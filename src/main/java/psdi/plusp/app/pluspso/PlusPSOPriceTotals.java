package psdi.plusp.app.pluspso;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The price totals of a sales order.
 */
public class PlusPSOPriceTotals extends Mbo
{
    public PlusPSOPriceTotals(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
