// Stand-in for the host's host framework (Calendar): written from the callers in the program; its delete takes its
// work periods.
package psdi.app.calendar;

public class Calendar extends psdi.mbo.Mbo implements psdi.app.calendar.CalendarRemote
{

    public Calendar(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a calendar deleted takes its work periods (WORKPERIOD of its CALNUM and ORGID), written as it is saved */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        getMboSet("WORKPERIOD").deleteAll(NOACCESSCHECK);
    }

    /** the hours from the first date to the second that fall in this calendar's work periods (WORKPERIOD of its CALNUM and ORGID, of any shift: each from its WORKDATE at its STARTTIME for its WORKHOURS), a time two periods share counted once */
    public double calculateDownTime(java.util.Date lastChangeDate, java.util.Date currentChangeDate) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetRemote periods = getMboSet("$WORKPERIOD", "WORKPERIOD", "calnum = :calnum and orgid = :orgid and workdate is not null and starttime is not null");
        periods.setOrderBy("workdate, starttime");
        long counted = lastChangeDate.getTime(), down = 0;
        for (int i = 0; periods.getMbo(i) != null; i++)
        {
            psdi.mbo.MboRemote period = periods.getMbo(i);
            long start = psdi.app.common.DateUtility.combineDate(period.getDate("WORKDATE"), period.getDate("STARTTIME")).getTime();
            long end = Math.min(currentChangeDate.getTime(), start + (long) (period.getDouble("WORKHOURS") * 3600000));
            start = Math.max(start, counted);
            if (end > start)
            {
                down += end - start;
                counted = end;
            }
        }
        return down / 3600000.0;
    }
}
