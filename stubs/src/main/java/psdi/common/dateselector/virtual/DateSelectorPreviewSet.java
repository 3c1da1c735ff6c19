// Stand-in for the host framework's DateSelectorPreviewSet (DATESELPREVIEW): the preview of a date selector's
// pattern, a record (PREVIEWDATE) for each of its occurrences from a start to an end date.
package psdi.common.dateselector.virtual;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.ibm.icu.util.Calendar;

import psdi.common.dateselector.DateSelectorUtil;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class DateSelectorPreviewSet extends NonPersistentMboSet
{
    public DateSelectorPreviewSet(MboServerInterface ms)
    {
        super(ms);
    }

    /** read again, the preview has no records until its dates are asked */
    public void reset() throws MXException, RemoteException
    {
        deleteAndRemoveAll(NOACCESSCHECK);
    }

    /** the set, holding a record of each occurrence of the pattern after the start date and before the end date */
    public MboSetRemote getPreviewDates(Date start, Date end, String pattern) throws MXException, RemoteException
    {
        String[] fields = DateSelectorUtil.getIndividualString(pattern);
        int repeat = Integer.parseInt(fields[0].substring(0, fields[0].length() - 1));
        String unit = fields[0].substring(fields[0].length() - 1);
        Calendar c = DateSelectorUtil.getCalAfterSetPattern(Locale.getDefault(), TimeZone.getDefault(), start, fields, repeat, unit);
        for (; end != null && c.getTime().before(end); c = DateSelectorUtil.getNextCalendar(c, fields, repeat, unit))
            if (c.getTime().after(start))
                addAtEnd().setValue("PREVIEWDATE", c.getTime(), NOACCESSCHECK);
        return this;
    }
}
