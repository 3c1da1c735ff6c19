package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A price row of a customer agreement.
 */
public class PlusPPrices extends Mbo
{
    public PlusPPrices(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
