// Stand-in for the host's host framework (FldPromoteDefaultClassstructureID): written from the callers in the program.
package psdi.app.dpldasset;

public class FldPromoteDefaultClassstructureID extends psdi.mbo.MboValueAdapter
{

    public FldPromoteDefaultClassstructureID(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }
}
