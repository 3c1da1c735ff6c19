// Stand-in for the host framework's StatusHandler: decides whether a record may move to a status and
// moves it. The base lets every move and sets STATUS (and STATUSDATE, where the object has it).
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public class StatusHandler implements MboConstants
{
    private final StatefulMbo mbo;

    public StatusHandler(StatefulMbo mbo)
    {
        this.mbo = mbo;
    }

    public StatefulMbo getMbo()
    {
        return mbo;
    }

    public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException, RemoteException
    {
        checkStatusChangeAuthorization(desiredStatus);
    }

    public void checkStatusChangeAuthorization(String desiredStatus) throws MXException, RemoteException
    {
    }

    /** the last check of a move, once canChangeStatus has let it: the subclasses' to fill */
    public void preStatusChange(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException
    {
    }

    public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException
    {
        mbo.setValue("STATUS", desiredStatus, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        if (mbo.getMboSetInfo().getMboValueInfo("STATUSDATE") != null)
            mbo.setValue("STATUSDATE", date, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    public void postStatusChange(String currentStatus, String desiredStatus, Date date, String memo) throws MXException, RemoteException
    {
    }

    /** the record's other fields for its new status, once changeStatus has moved it */
    public void updateMboForStatus(String desiredStatus) throws MXException, RemoteException
    {
    }
}
