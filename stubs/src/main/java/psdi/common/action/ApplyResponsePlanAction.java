// Stand-in for the host's workflow action that applies a response plan to the record it runs on (the step of the
// response plan process that an offering's APPLYRP picks, WFONCRSUBMISSIONRP): the record's response plans
// (PLUSPRESPPLAN) apply the active one whose conditions hold (their set's apply).
package psdi.common.action;

public class ApplyResponsePlanAction implements ActionCustomClass
{
    public void applyCustomAction(psdi.mbo.MboRemote mbo, java.lang.Object[] params) throws psdi.util.MXException, java.rmi.RemoteException
    {
        ((psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementSetRemote) mbo.getMboSet("$PLUSPRESPPLAN", "PLUSPRESPPLAN", "")).apply(mbo);
    }
}
