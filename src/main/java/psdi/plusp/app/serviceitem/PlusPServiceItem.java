package psdi.plusp.app.serviceitem;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A service item of the service provider.
 */
public class PlusPServiceItem extends Mbo
{
    public PlusPServiceItem(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
