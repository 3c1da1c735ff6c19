// Stand-in for the host's host framework (MaxIntErrorRemote): written from the callers in the program.
package psdi.iface.app.interror;

public interface MaxIntErrorRemote extends psdi.mbo.MboRemote
{
    void canContinue() throws psdi.util.MXException, java.rmi.RemoteException;
}
