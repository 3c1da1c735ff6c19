// Stand-in for the host's host framework (FldWOWONum): written from the callers in the program.
package psdi.app.workorder;

public class FldWOWONum extends psdi.mbo.MboValueAdapter
{

    public psdi.mbo.MboSetRemote smartFind(java.lang.String value, boolean exact) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public FldWOWONum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
