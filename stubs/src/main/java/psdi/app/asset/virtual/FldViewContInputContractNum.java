// Stand-in for the host's host framework (FldViewContInputContractNum): written from the callers in the program.
package psdi.app.asset.virtual;

public class FldViewContInputContractNum extends psdi.mbo.MboValueAdapter
{

    public java.lang.String[] getAppLink() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public FldViewContInputContractNum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
