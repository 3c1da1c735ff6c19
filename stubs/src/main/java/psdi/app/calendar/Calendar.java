// Stand-in for the host's host framework (Calendar): written from the callers in the part folders.
package psdi.app.calendar;

public class Calendar extends psdi.mbo.Mbo implements psdi.app.calendar.CalendarRemote
{

    public Calendar(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public double calculateDownTime(java.util.Date p0, java.util.Date p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
