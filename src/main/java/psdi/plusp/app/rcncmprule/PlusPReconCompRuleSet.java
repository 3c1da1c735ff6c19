/*
 * Makes the reconciliation comparison rule set build PlusPReconCompRule records. The framework
 * calls getMboInstance whenever the set needs a new record object; construction is passed
 * unchanged to ReconCompRuleSet.
 */
package psdi.plusp.app.rcncmprule;

import java.rmi.RemoteException;

import psdi.app.rcncmprule.ReconCompRuleSet;
import psdi.app.rcncmprule.ReconCompRuleSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPReconCompRuleSet extends ReconCompRuleSet
    implements ReconCompRuleSetRemote
{

    public PlusPReconCompRuleSet(MboServerInterface msi)
        throws RemoteException
    {
        super(msi);
    }

    /**
     * Returning the subclass here is what routes each rule in this set through PlusPReconCompRule.
     */
    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new PlusPReconCompRule(ms);
    }
}
