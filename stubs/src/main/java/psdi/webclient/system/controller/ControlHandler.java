// Stand-in for the host's host framework (ControlHandler): written from the callers in the program.
package psdi.webclient.system.controller;

public class ControlHandler
{

    private final ControlProperties properties = new ControlProperties();

    /** the bean whose records the control shows (an app's handler: the app's main bean) */
    psdi.webclient.system.beans.DataBean dataBean;

    public ControlProperties getProperties() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return properties;
    }
}
