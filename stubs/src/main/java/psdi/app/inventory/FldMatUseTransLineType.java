// Stand-in for the host's host framework (FldMatUseTransLineType): written from the callers in the program.
package psdi.app.inventory;

public class FldMatUseTransLineType extends psdi.mbo.MboValueAdapter
{

    public FldMatUseTransLineType(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }
}
