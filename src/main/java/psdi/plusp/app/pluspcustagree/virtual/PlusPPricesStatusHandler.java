package psdi.plusp.app.pluspcustagree.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Status rule of the price schedules of a customer agreement: a schedule takes the status of its
 * agreement, and only that one. A schedule with no agreement moves as its caller says.
 */
public class PlusPPricesStatusHandler extends StatusHandler
{
    private final StatefulMbo schedule;

    public PlusPPricesStatusHandler(StatefulMbo schedule)
    {
        super(schedule);
        this.schedule = schedule;
    }

    public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException, RemoteException
    {
        super.canChangeStatus(currentStatus, desiredStatus, accessModifier);
        MboRemote agreement = schedule.getOwner();
        if (agreement != null && agreement.isBasedOn("PLUSPAGREEMENT"))
        {
            String list = schedule.getStatusListName();
            String agreementStatus = schedule.getTranslator().toInternalString(list, agreement.getString("status"), agreement);
            if (!agreementStatus.equalsIgnoreCase(schedule.getTranslator().toInternalString(list, desiredStatus, schedule)))
                throw new MXApplicationException("pluspservprov", "invalidstatuschange", new Object[] {schedule.getString("priceschedule"), currentStatus, desiredStatus});
        }
    }
}
