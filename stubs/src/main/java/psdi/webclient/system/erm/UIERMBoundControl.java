// Stand-in for the host's host framework (UIERMBoundControl): written from the callers in the part folders.
package psdi.webclient.system.erm;

public class UIERMBoundControl
{

    public psdi.webclient.system.runtime.BindingDefinition getBindDefinition() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.common.erm.ERMEntity getControlElement() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
