/*
 * Makes the reconciliation link rule set build PlusPReconLinkRule records. The set framework calls
 * getMboInstance for each record it creates, and the constructor only forwards the server
 * interface to ReconLinkRuleSet.
 */
package psdi.plusp.app.rcnlnkrule;

import java.rmi.RemoteException;

import psdi.app.rcnlnkrule.ReconLinkRuleSet;
import psdi.app.rcnlnkrule.ReconLinkRuleSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPReconLinkRuleSet extends ReconLinkRuleSet
    implements ReconLinkRuleSetRemote
{

    public PlusPReconLinkRuleSet(MboServerInterface mboserverinterface)
        throws RemoteException
    {
        super(mboserverinterface);
    }

    /**
     * This is the single point where the record type is chosen, so every link rule loaded or added
     * here is a PlusPReconLinkRule.
     */
    protected Mbo getMboInstance(MboSet mboset)
        throws MXException, RemoteException
    {
        return new PlusPReconLinkRule(mboset);
    }
}
