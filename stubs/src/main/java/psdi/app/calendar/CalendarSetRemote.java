// Stand-in for the host's host framework (CalendarSetRemote): written from the callers in the part folders.
package psdi.app.calendar;

public interface CalendarSetRemote extends psdi.mbo.MboSetRemote
{
}
