package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A key performance indicator of an SLA.
 */
public class PlusPSLAKPI extends Mbo
{
    public PlusPSLAKPI(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
