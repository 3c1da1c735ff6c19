// Stand-in for the host's host framework (FldCICILocation): written from the callers in the part folders.
package psdi.app.ci;

public class FldCICILocation extends psdi.mbo.MboValueAdapter
{

    public psdi.mbo.MboSet getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public FldCICILocation(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
