// Stand-in for the host's host framework (POLineSet): written from the callers in the program.
package psdi.app.po;

public class POLineSet extends psdi.mbo.MboSet
{

    public POLineSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** its records are purchase order lines */
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new POLine(ms);
    }
}
