// Stand-in for the host's host framework (UIERMAttribute): an attribute of the object that a bean's
// controls show; whether the screen requires it is the screen's own, apart from the record's.
package psdi.webclient.system.erm;

public class UIERMAttribute extends psdi.common.erm.ERMAttribute
{
    private String name;

    public UIERMAttribute()
    {
    }

    public UIERMAttribute(String name, boolean required)
    {
        this.name = name;
        this.required = required;
    }

    public java.util.List<psdi.webclient.system.erm.UIERMBoundControl> getControls() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new java.util.ArrayList<>();
    }

    public java.lang.String getLabelForAttribute(psdi.webclient.system.session.WebClientSession clientSession)
    {
        return name;
    }

    public java.lang.String getName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return name;
    }
}
