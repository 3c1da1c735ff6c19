// Stand-in for the host's host framework (ComponentInstance): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class ComponentInstance
{

    public void cleanup()
    {
    }

    public int click() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public boolean getBoolean(java.lang.String p0)
    {
        return false;
    }

    public psdi.webclient.system.controller.ControlInstance getControl()
    {
        return null;
    }

    public psdi.webclient.system.beans.DataBean getDataBean()
    {
        return null;
    }

    public java.lang.String getId()
    {
        return null;
    }

    public psdi.webclient.system.controller.PageInstance getPage()
    {
        return null;
    }

    public java.lang.String getProperty(java.lang.String p0)
    {
        return null;
    }

    public java.lang.String getRenderId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.webclient.system.session.WebClientSession getWebClientSession()
    {
        return null;
    }

    public boolean hasAnyPropertyChanged()
    {
        return false;
    }

    public boolean hasChanged()
    {
        return false;
    }

    public void initialize()
    {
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

    public void setProperty(java.lang.String p0, java.lang.String p1)
    {
    }
}
