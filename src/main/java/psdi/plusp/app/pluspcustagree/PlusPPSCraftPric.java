package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A craft price of a price schedule.
 */
public class PlusPPSCraftPric extends PlusPPriceSchedRevDup
{
    public PlusPPSCraftPric(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
