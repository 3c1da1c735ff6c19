package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A record that a response plan was applied to.
 */
public class PlusPRPRecords extends Mbo
{
    public PlusPRPRecords(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
