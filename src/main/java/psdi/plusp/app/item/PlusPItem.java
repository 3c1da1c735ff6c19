package psdi.plusp.app.item;

import java.rmi.RemoteException;

import psdi.app.item.Item;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * An item of the service provider.
 */
public class PlusPItem extends Item
{
    public PlusPItem(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
