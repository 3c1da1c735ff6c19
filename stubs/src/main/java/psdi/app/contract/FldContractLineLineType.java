// Stand-in for the host's host framework (FldContractLineLineType): written from the callers in the program.
package psdi.app.contract;

public class FldContractLineLineType extends psdi.mbo.MboValueAdapter
{

    public FldContractLineLineType(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }
}
