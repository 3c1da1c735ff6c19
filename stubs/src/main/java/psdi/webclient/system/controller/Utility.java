// Stand-in for the host's host framework (Utility): written from the callers in the program.
package psdi.webclient.system.controller;

public class Utility
{

    /** the warnings shown to the session's user */
    public static void addMXWarnings(psdi.webclient.system.controller.SessionContext sessionContext, psdi.util.MXApplicationException[] warnings) throws psdi.util.MXException, java.rmi.RemoteException
    {
        sessionContext.addMXWarnings(warnings);
    }

    /** the bean whose records a control shows */
    public static psdi.webclient.system.beans.DataBean getDataSource(psdi.webclient.system.controller.SessionContext sessionContext, psdi.webclient.system.controller.ControlHandler handler) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return handler == null ? null : handler.dataBean;
    }

    public static boolean isNull(java.lang.String value) throws psdi.util.MXException
    {
        return false;
    }

    /** sends the event to its session, as WebClientRuntime.sendEvent */
    public static void sendEvent(psdi.webclient.system.controller.WebClientEvent event) throws psdi.util.MXException
    {
        psdi.webclient.system.runtime.WebClientRuntime.sendEvent(event);
    }

    /** a message box of that message shown to the event's session */
    public static void showMessageBox(psdi.webclient.system.controller.WebClientEvent event, java.lang.String group, java.lang.String key, java.lang.String[] params) throws psdi.util.MXException, java.rmi.RemoteException
    {
        event.getWebClientSession().showMessageBox(event, group, key, params);
    }

    /** a message box of the error shown to the event's session */
    public static void showMessageBox(psdi.webclient.system.controller.WebClientEvent event, java.lang.Exception exception) throws psdi.util.MXException
    {
        if (exception instanceof psdi.util.MXException)
            event.getWebClientSession().showMessageBox(event, (psdi.util.MXException) exception);
        else
            event.getWebClientSession().showMessageBox(event, "system", "exception", new Object[] {exception.toString()});
    }
}
