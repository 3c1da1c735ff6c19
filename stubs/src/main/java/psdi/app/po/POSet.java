// Stand-in for the host's host framework (POSet): written from the callers in the program.
package psdi.app.po;

public class POSet extends psdi.mbo.MboSet
{

    public POSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** its records are purchase orders */
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new PO(ms);
    }
}
