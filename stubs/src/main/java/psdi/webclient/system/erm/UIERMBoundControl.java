// Stand-in for the host's host framework (UIERMBoundControl): written from the callers in the program.
package psdi.webclient.system.erm;

public class UIERMBoundControl
{

    public psdi.webclient.system.runtime.BindingDefinition getBindDefinition() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** the control's element in the screen's presentation */
    public org.w3c.dom.Element getControlElement() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
