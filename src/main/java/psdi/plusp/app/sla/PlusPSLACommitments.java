/*
 * An SLA commitment row with plain Mbo behavior; the class declares nothing but its constructor.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A commitment of an SLA.
 */
public class PlusPSLACommitments extends Mbo
{
    public PlusPSLACommitments(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
