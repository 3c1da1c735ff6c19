// Stand-in for the host's host framework (MRRemote): written from the callers in the program.
package psdi.app.mr;

public interface MRRemote extends psdi.mbo.MboRemote
{
    double getTotalCostCurrencyCode() throws psdi.util.MXException, java.rmi.RemoteException;
}
