// Stand-in for the host's purchase requisition lines (PRLineSet): its records are PRLine records, as the callers test.
package psdi.app.pr;

public class PRLineSet extends psdi.mbo.MboSet
{

    public PRLineSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** its records are purchase requisition lines */
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new PRLine(ms);
    }
}
