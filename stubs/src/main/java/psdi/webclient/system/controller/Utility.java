// Stand-in for the host's host framework (Utility): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class Utility
{

    /** the warnings shown to the session's user */
    public static void addMXWarnings(psdi.webclient.system.controller.SessionContext p0, psdi.util.MXApplicationException[] p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        p0.addMXWarnings(p1);
    }

    /** the bean whose records a control shows */
    public static psdi.webclient.system.beans.DataBean getDataSource(psdi.webclient.system.controller.SessionContext p0, psdi.webclient.system.controller.ControlHandler p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return p1 == null ? null : p1.dataBean;
    }

    public static boolean isNull(java.lang.String p0) throws psdi.util.MXException
    {
        return false;
    }

    /** sends the event to its session, as WebClientRuntime.sendEvent */
    public static void sendEvent(psdi.webclient.system.controller.WebClientEvent p0) throws psdi.util.MXException
    {
        psdi.webclient.system.runtime.WebClientRuntime.sendEvent(p0);
    }

    /** a message box of that message shown to the event's session */
    public static void showMessageBox(psdi.webclient.system.controller.WebClientEvent p0, java.lang.String p1, java.lang.String p2, java.lang.String[] p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        p0.getWebClientSession().showMessageBox(p0, p1, p2, p3);
    }

    /** a message box of the error shown to the event's session */
    public static void showMessageBox(psdi.webclient.system.controller.WebClientEvent p0, java.lang.Exception p1) throws psdi.util.MXException
    {
        if (p1 instanceof psdi.util.MXException)
            p0.getWebClientSession().showMessageBox(p0, (psdi.util.MXException) p1);
        else
            p0.getWebClientSession().showMessageBox(p0, "system", "exception", new Object[] {p1.toString()});
    }
}
