// Stand-in for the host's host framework (SearchSolutionSetRemote): written from the callers in the program.
package psdi.app.solution.virtual;

public interface SearchSolutionSetRemote extends psdi.mbo.MboSetRemote
{
    java.lang.String getLDSearchType() throws psdi.util.MXException, java.rmi.RemoteException;
}
