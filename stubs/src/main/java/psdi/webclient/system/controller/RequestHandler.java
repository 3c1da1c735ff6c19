// Stand-in for the host's host framework (RequestHandler): written from the callers in the program.
package psdi.webclient.system.controller;

public class RequestHandler
{

    /** the handler of a control of the screens: there are no screens here, so none */
    public static ControlHandler findHandler(psdi.webclient.system.controller.SessionContext sessionContext, java.lang.String name)
    {
        return null;
    }

    /** opens the dialog of that id on the session's current application (WebClientSession.loadDialog) */
    public static void showDialog(psdi.webclient.system.controller.SessionContext sessionContext, java.lang.String dialogId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        sessionContext.getWebClientSession().loadDialog(dialogId);
    }
}
