// Stand-in for the host's host framework (IncidentRemote): written from the callers in the program.
package psdi.app.ticket;

public interface IncidentRemote extends psdi.mbo.MboRemote
{
    psdi.mbo.MboRemote createSolution() throws psdi.util.MXException, java.rmi.RemoteException;
}
