/*
 * When the usage date validates, it fills the record's month and year fields from that date.
 */
package psdi.plusp.app.pluspusagemeter;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldUsageDate extends MboValueAdapter
{
    public PlusPFldUsageDate(MboValue mboValue)
    {
        super(mboValue);
    }

    public void validate()
        throws MXException, RemoteException
    {
        super.validate();
        MboValue mboValue = getMboValue();
        PlusPActualUsage usage = (PlusPActualUsage) mboValue.getMbo();
        // A cleared date returns early and leaves month and year as they were.
        if (mboValue.isNull())
            return;
        Calendar date = new GregorianCalendar();
        // The date is read in the server's default time zone.
        date.setTime(mboValue.getDate());
        // Calendar.MONTH counts from zero, so a July date gives 6, and adding 1 stores 7.
        usage.setValue("month",date.get(Calendar.MONTH)+1,MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
        usage.setValue("year",date.get(Calendar.YEAR),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
    }

}
