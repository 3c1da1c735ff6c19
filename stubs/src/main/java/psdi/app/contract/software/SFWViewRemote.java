// Stand-in for the host's host framework (SFWViewRemote): written from the callers in the program.
package psdi.app.contract.software;

public interface SFWViewRemote extends psdi.mbo.MboRemote
{
    void canAssociatLicense() throws psdi.util.MXException, java.rmi.RemoteException;
}
