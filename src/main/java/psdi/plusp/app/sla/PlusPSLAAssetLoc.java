package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * An asset or location of an SLA.
 */
public class PlusPSLAAssetLoc extends Mbo
{
    public PlusPSLAAssetLoc(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
