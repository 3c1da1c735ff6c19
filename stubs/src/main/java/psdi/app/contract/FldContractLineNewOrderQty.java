// Stand-in for the host's host framework (FldContractLineNewOrderQty): written from the callers in the program.
package psdi.app.contract;

public class FldContractLineNewOrderQty extends psdi.mbo.MboValueAdapter
{

    public FldContractLineNewOrderQty(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }
}
