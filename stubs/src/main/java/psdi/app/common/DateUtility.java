// Stand-in for the host's host framework (DateUtility): written from the callers in the part folders.
package psdi.app.common;

public class DateUtility
{

    public static java.util.Date addDays(java.util.Date p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.util.Date addMinutes(java.util.Date p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.util.Date combineDate(java.util.Date p0, java.util.Date p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static int compareTime(java.util.Date p0, java.util.Date p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public static int convertToMinutes(double p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public static java.util.Date getDate(java.util.Date p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static int timeDiff(java.util.Date p0, java.util.Date p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
