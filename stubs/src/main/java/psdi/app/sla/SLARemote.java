// Stand-in for the host's host framework (SLARemote): written from the callers in the program.
package psdi.app.sla;

public interface SLARemote extends psdi.mbo.MboRemote
{
    void calculateMeasurements() throws psdi.util.MXException, java.rmi.RemoteException;
    void defineEscalation(int row) throws psdi.util.MXException, java.rmi.RemoteException;
}
