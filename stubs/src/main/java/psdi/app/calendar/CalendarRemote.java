// Stand-in for the host's host framework (CalendarRemote): written from the callers in the program.
package psdi.app.calendar;

public interface CalendarRemote extends psdi.mbo.MboRemote
{
    double calculateDownTime(java.util.Date lastChangeDate, java.util.Date currentChangeDate) throws psdi.util.MXException, java.rmi.RemoteException;
}
