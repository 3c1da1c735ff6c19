// Stand-in for the host's host framework (CITemplateSet): the promotion templates (CITEMPLATE), which name the classifications
// of the CIs and actual CIs promoted under a top-level classification.
package psdi.app.actualci;

public class CITemplateSet extends psdi.mbo.MboSet implements CITemplateSetRemote
{
    public CITemplateSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new CITemplate(ms);
    }
}
