package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A craft markup of a price schedule.
 */
public class PlusPCraftMU extends PlusPPriceSchedRevDup
{
    public PlusPCraftMU(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
