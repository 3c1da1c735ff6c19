// Stand-in for the host's host framework (UIERMAttribute): written from the callers in the part folders.
package psdi.webclient.system.erm;

public class UIERMAttribute
{

    public java.util.List<psdi.webclient.system.erm.UIERMBoundControl> getControls() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getLabelForAttribute(psdi.webclient.system.session.WebClientSession p0)
    {
        return null;
    }

    public java.lang.String getName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
