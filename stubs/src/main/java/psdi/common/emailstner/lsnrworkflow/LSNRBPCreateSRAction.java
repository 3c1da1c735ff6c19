// Stand-in for the host's host framework (LSNRBPCreateSRAction): the e-mail listener's workflow action that
// makes a service request from a received e-mail (the record it runs on: its SUBJECT becomes the request's
// description); setAdditionSRAttributes() lets a subclass fill more of the request before it is saved.
package psdi.common.emailstner.lsnrworkflow;

public class LSNRBPCreateSRAction implements psdi.common.action.ActionCustomClass
{
    public void applyCustomAction(psdi.mbo.MboRemote email, java.lang.Object[] params) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetRemote requests = psdi.server.MXServer.getMXServer().getMboSet("SR", email.getUserInfo());
        psdi.mbo.MboRemote sr = requests.add();
        sr.setValue("DESCRIPTION", email.getString("SUBJECT"));
        setAdditionSRAttributes(sr);
        requests.save();
    }

    protected void setAdditionSRAttributes(psdi.mbo.MboRemote sr) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
