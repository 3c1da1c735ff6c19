// Stand-in for the host's host framework (FldContractLineLineType): written from the callers in the part folders.
package psdi.app.contract;

public class FldContractLineLineType extends psdi.mbo.MboValueAdapter
{

    public FldContractLineLineType(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
