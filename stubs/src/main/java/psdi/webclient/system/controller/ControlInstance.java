// Stand-in for the host's host framework (ControlInstance): written from the callers in the program.
package psdi.webclient.system.controller;

public class ControlInstance extends BaseInstance
{

    /** joins the control to its session, which finds it by its id (findControl) */
    public void setWebClientSession(psdi.webclient.system.session.WebClientSession wcs)
    {
        super.setWebClientSession(wcs);
        if (wcs != null)
            wcs.addControl(this);
    }

    /** the handler of the control's events, over the control's bean */
    public ControlHandler getAdaptorInstance()
    {
        ControlHandler h = new ControlHandler();
        h.dataBean = getDataBean();
        return h;
    }

    /** a component of the control's screen by its id: one the registry places on the current application's pages (the project
     *  field's detail button, AppInstance.getComponent) */
    public psdi.webclient.system.controller.ComponentInstance getComponent(java.lang.String id)
    {
        psdi.webclient.system.session.WebClientSession s = getWebClientSession();
        psdi.webclient.system.controller.AppInstance a = s == null ? null : s.getCurrentApp();
        return a == null ? null : a.getComponent(id);
    }

    public int render() throws java.lang.NoSuchMethodException, java.lang.IllegalAccessException, java.lang.reflect.InvocationTargetException
    {
        return 0;
    }

    public void renderChildren() throws java.lang.NoSuchMethodException, java.lang.IllegalAccessException, java.lang.reflect.InvocationTargetException
    {
    }

    protected boolean hasSigOptionAccess(java.lang.String sigoption, psdi.webclient.system.beans.DataBean dataBean, int row)
    {
        return false;
    }

    public void setVisibility(boolean visible)
    {
    }

    public java.lang.String findProperty(java.lang.String name)
    {
        return null;
    }

    /** the control's bean: the bean of its data source (datasrc), else the application's main bean */
    public psdi.webclient.system.beans.DataBean getDataBean()
    {
        psdi.webclient.system.session.WebClientSession s = getWebClientSession();
        psdi.webclient.system.controller.AppInstance a = s == null ? null : s.getCurrentApp();
        return a == null ? null : a.getDataBean(getProperty("datasrc"));
    }

    public java.lang.String getDataSource() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getPropertyIgnoreFlags(java.lang.String name)
    {
        return null;
    }

    public org.w3c.dom.Element getRecordHover()
    {
        return null;
    }

    public boolean hasChanged()
    {
        return false;
    }

    public boolean hasRecordHover(psdi.webclient.system.controller.ComponentInstance component)
    {
        return false;
    }

    public boolean isDisabled()
    {
        return false;
    }

    public boolean needsRender()
    {
        return false;
    }

    public void preRenderChecks()
    {
    }

    public void setNeedsRender(boolean needsRender)
    {
    }

    public void setSkipPreRender(boolean skipPreRender)
    {
    }

    /** the table control this control sits in: the stand-in lays out no tables, so none */
    public psdi.webclient.controls.Table getTableControl() throws psdi.util.MXException
    {
        return null;
    }

    public boolean isToBeDisplayedOnCurrentTab(java.lang.String tabId)
    {
        return false;
    }
}
