package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * An asset performance price of a price schedule.
 */
public class PlusPPSAssetPerf extends PlusPPriceSchedRevDup
{
    public PlusPPSAssetPerf(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
