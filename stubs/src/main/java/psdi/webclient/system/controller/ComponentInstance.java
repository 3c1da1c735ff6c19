// Stand-in for the host's host framework (ComponentInstance): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class ComponentInstance extends BaseInstance
{

    public int click() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public psdi.webclient.system.controller.ControlInstance getControl()
    {
        return null;
    }

    public psdi.webclient.system.beans.DataBean getDataBean()
    {
        return null;
    }

    public boolean hasChanged()
    {
        return false;
    }

    public boolean needsRender()
    {
        return false;
    }

    public int render() throws java.lang.NoSuchMethodException, java.lang.IllegalAccessException, java.lang.reflect.InvocationTargetException
    {
        return 0;
    }

    public void setChangedFlag(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setControl(psdi.webclient.system.controller.ControlInstance p0)
    {
    }

    public void setFocus() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

}
