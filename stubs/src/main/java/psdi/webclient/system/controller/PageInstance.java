// Stand-in for the host's host framework (PageInstance): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class PageInstance extends psdi.webclient.system.controller.ControlInstance
{

    public void broadcastEvent(psdi.webclient.system.controller.WebClientEvent p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.webclient.system.controller.ControlInstance createControlInstance(org.w3c.dom.Element p0, psdi.webclient.system.controller.ControlInstance p1)
    {
        return null;
    }

    public java.lang.String get(java.lang.String p0) throws java.rmi.RemoteException
    {
        return null;
    }

    public psdi.webclient.system.controller.AppInstance getAppInstance()
    {
        return null;
    }

    public java.util.ArrayList<psdi.webclient.system.beans.DataBean> getBeans() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.webclient.system.controller.ComponentInstance getComponentInstance(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.webclient.system.controller.ControlInstance getControlInstance(java.lang.String p0)
    {
        return null;
    }

    public java.lang.String getMainTabId()
    {
        return null;
    }

    public void gotoTab(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void initialize(psdi.webclient.system.session.WebClientSession p0, psdi.webclient.system.controller.AppInstance p1, org.w3c.dom.Element p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void put(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.webclient.system.controller.ControlInstance createRuntimeControlInstance(java.lang.String p0, java.lang.String p1, psdi.webclient.system.controller.ControlInstance p2)
    {
        return null;
    }

    public void focusOnLast() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
