// Stand-in for the host's host framework (DateSelector): written from the callers in the part folders.
package psdi.common.dateselector.virtual;

public class DateSelector extends psdi.mbo.Mbo
{

    public java.lang.String createPattern() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public DateSelector(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
