/*
 * A comparison row of a reconciliation task, with Mbo's behavior unchanged and no members beyond
 * the constructor.
 */
package psdi.plusp.app.recontask;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A comparison of a reconciliation task.
 */
public class PlusPReconTaskComp extends Mbo
{
    public PlusPReconTaskComp(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
