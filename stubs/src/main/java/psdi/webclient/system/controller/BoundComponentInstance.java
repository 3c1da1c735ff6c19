// Stand-in for the host's host framework (BoundComponentInstance): written from the callers in the program.
package psdi.webclient.system.controller;

public class BoundComponentInstance extends psdi.webclient.system.controller.ComponentInstance
{

    public void instantiatedatasrc()
    {
    }

    public void dataChangedEvent(psdi.webclient.system.beans.DataBean speaker)
    {
    }

    public void structureChangedEvent(psdi.webclient.system.beans.DataBean speaker)
    {
    }

    public void addSetValueError(psdi.webclient.system.controller.SetValueError error)
    {
    }

    public int getDataBeanRow()
    {
        return 0;
    }

    public java.lang.String getLookupName()
    {
        return null;
    }

    public java.lang.String getQbeNameWithPrepend() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /**
     * Always null in this stub, whereas the host's BoundComponentInstance gives the value of its
     * bound attribute as text.
     */
    public java.lang.String getString()
    {
        return null;
    }

    public boolean hasReadonlyChanged()
    {
        return false;
    }

    public boolean hasRequiredChanged()
    {
        return false;
    }

    public boolean isDefault() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean isOnTableRow()
    {
        return false;
    }

    public boolean isQuery() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void setDataValid(boolean dataValid) throws psdi.util.MXException
    {
    }
    protected boolean bound;
    protected java.lang.String cachedDataValue;
    protected psdi.webclient.system.beans.DataBean dataBean;
    protected boolean dataChanged;
    protected boolean ignoreDataChange;
}
