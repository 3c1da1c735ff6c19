// Stand-in for the host's host framework (SFWView): written from the callers in the program.
package psdi.app.contract.software;

public class SFWView extends psdi.mbo.Mbo implements psdi.app.contract.software.SFWViewRemote
{

    public SFWView(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    public void canAssociatLicense() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void canDeleteAssociation() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setFullyLic(psdi.mbo.MboSetRemote contractLineSet) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
