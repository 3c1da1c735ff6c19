// Stand-in for the host's FldPurItemNum: the field class of the item number on a purchasing line
// (written from the callers in the program).
package psdi.app.common.purchasing;

public class FldPurItemNum extends psdi.mbo.MAXTableDomain
{
    public FldPurItemNum(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }
}
