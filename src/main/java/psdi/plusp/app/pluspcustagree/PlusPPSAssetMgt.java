package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * An asset management price of a price schedule.
 */
public class PlusPPSAssetMgt extends PlusPPriceSchedRevDup
{
    public PlusPPSAssetMgt(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
