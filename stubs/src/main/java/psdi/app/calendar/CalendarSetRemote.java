// Stand-in for the host's host framework (CalendarSetRemote): written from the callers in the program.
package psdi.app.calendar;

public interface CalendarSetRemote extends psdi.mbo.MboSetRemote
{
}
