/*
 * The price totals row of a ticket, with plain Mbo behavior and nothing declared beyond its
 * constructor.
 */
package psdi.plusp.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The price totals of a ticket.
 */
public class PlusPTKPriceTotals extends Mbo
{
    public PlusPTKPriceTotals(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
