/*
 * A contract row of an SLA that keeps Mbo's behavior and declares only its constructor.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A contract of an SLA.
 */
public class PlusPSLAContract extends Mbo
{
    public PlusPSLAContract(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
