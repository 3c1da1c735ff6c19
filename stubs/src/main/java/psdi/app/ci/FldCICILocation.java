// Stand-in for the host's host framework (FldCICILocation): written from the callers in the part folders.
package psdi.app.ci;

public class FldCICILocation extends psdi.mbo.MboValueAdapter
{

    /** the CI's location */
    public psdi.mbo.MboSet getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return (psdi.mbo.MboSet) getMboValue().getMbo().getMboSet("CILOCATION");
    }

    public FldCICILocation(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
