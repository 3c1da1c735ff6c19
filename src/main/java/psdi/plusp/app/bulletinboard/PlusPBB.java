package psdi.plusp.app.bulletinboard;

import java.rmi.RemoteException;

import psdi.app.bulletinboard.BB;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A bulletin board message of the service provider.
 */
public class PlusPBB extends BB
{
    public PlusPBB(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
