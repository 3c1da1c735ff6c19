/*
 * A reconciliation comparison rule row with plain Mbo behavior; the class declares nothing beyond
 * its constructor.
 */
package psdi.plusp.app.rcncmprule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A reconciliation comparison rule.
 */
public class PlusPReconCompRule extends Mbo
{
    public PlusPReconCompRule(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
