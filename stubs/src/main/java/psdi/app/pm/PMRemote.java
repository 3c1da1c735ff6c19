// Stand-in for the host's host framework (PMRemote): written from the callers in the program.
package psdi.app.pm;

public interface PMRemote extends psdi.mbo.MboRemote
{
    void addPlusCPMExtDate(boolean flag, java.lang.Object p1, boolean p2, java.lang.Object p3) throws psdi.util.MXException, java.rmi.RemoteException;
}
