/*
 * A reconciliation link rule row that keeps Mbo's behavior unchanged and declares only its
 * constructor.
 */
package psdi.plusp.app.rcnlnkrule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A reconciliation link rule.
 */
public class PlusPReconLinkRule extends Mbo
{
    public PlusPReconLinkRule(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
