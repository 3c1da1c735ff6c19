// Stand-in for the host's host framework (BindingDefinition): written from the callers in the program.
package psdi.webclient.system.runtime;

public class BindingDefinition
{

    public psdi.webclient.system.controller.ComponentInstance findNotifyComponent(psdi.webclient.system.controller.ControlInstance control) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
