// Stand-in for the host framework's EscalationReferencePointSet: an escalation's reference points (ESCREFPOINT).
package psdi.app.escalation;

public class EscalationReferencePointSet extends psdi.mbo.MboSet implements EscalationReferencePointSetRemote
{
    public EscalationReferencePointSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    @Override
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new EscalationReferencePoint(ms);
    }
}
