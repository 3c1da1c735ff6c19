// Stand-in for the host's FldMatRecTransPoLineNum: the field class of a receipt's purchase order line
// number (written from the callers in the program).
package psdi.app.inventory;

public class FldMatRecTransPoLineNum extends psdi.mbo.MboValueAdapter
{
    public FldMatRecTransPoLineNum(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }
}
