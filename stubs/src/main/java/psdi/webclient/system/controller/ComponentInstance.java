// Stand-in for the host's host framework (ComponentInstance): written from the callers in the program.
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

    /** the component's bean: the bean of its data source (datasrc), else the application's main bean */
    public psdi.webclient.system.beans.DataBean getDataBean()
    {
        psdi.webclient.system.session.WebClientSession s = getWebClientSession();
        psdi.webclient.system.controller.AppInstance a = s == null ? null : s.getCurrentApp();
        return a == null ? null : a.getDataBean(getProperty("datasrc"));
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

    public void setChangedFlag(boolean changedFlag) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setControl(psdi.webclient.system.controller.ControlInstance control)
    {
    }

    public void setFocus() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

}
