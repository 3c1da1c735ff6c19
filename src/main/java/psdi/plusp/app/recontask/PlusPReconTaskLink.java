/*
 * A link row of a reconciliation task; it inherits Mbo as it is and declares only a constructor.
 */
package psdi.plusp.app.recontask;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A link of a reconciliation task.
 */
public class PlusPReconTaskLink extends Mbo
{
    public PlusPReconTaskLink(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
