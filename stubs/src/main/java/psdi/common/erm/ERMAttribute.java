// Stand-in for the host's host framework (ERMAttribute): an attribute of an entity of the screens.
package psdi.common.erm;

public class ERMAttribute
{
    protected boolean required;

    public void setRequired(boolean required) throws psdi.util.MXException, java.rmi.RemoteException
    {
        this.required = required;
    }

    public boolean isRequired()
    {
        return required;
    }
}
