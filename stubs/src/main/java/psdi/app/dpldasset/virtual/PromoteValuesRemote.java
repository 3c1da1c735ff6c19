// Stand-in for the host's host framework (PromoteValuesRemote): written from the callers in the program.
package psdi.app.dpldasset.virtual;

public interface PromoteValuesRemote extends psdi.mbo.MboRemote
{
    int applyDefaults(long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException;
}
