package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * An asset usage price of a price schedule.
 */
public class PlusPPSAssetUse extends PlusPPriceSchedRevDup
{
    public PlusPPSAssetUse(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
