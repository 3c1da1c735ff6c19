// Stand-in for the host's host framework (ControlInstance): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class ControlInstance
{

    public psdi.webclient.system.controller.ComponentInstance getComponent(java.lang.String p0)
    {
        return null;
    }

    public void initialize()
    {
    }

    public int render() throws java.lang.NoSuchMethodException, java.lang.IllegalAccessException, java.lang.reflect.InvocationTargetException
    {
        return 0;
    }

    public void renderChildren() throws java.lang.NoSuchMethodException, java.lang.IllegalAccessException, java.lang.reflect.InvocationTargetException
    {
    }

    protected boolean hasSigOptionAccess(java.lang.String p0, psdi.webclient.system.beans.DataBean p1, int p2)
    {
        return false;
    }

    public void setVisibility(boolean p0)
    {
    }

    public void clearChildren()
    {
    }

    public java.lang.String findProperty(java.lang.String p0)
    {
        return null;
    }

    public boolean getBoolean(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public java.util.Vector getChangedProperties()
    {
        return null;
    }

    public int getChildCount()
    {
        return 0;
    }

    public java.util.Vector getChildren()
    {
        return null;
    }

    public psdi.webclient.system.beans.DataBean getDataBean()
    {
        return null;
    }

    public java.lang.String getDataSource() throws psdi.util.MXException, java.rmi.RemoteException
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

    public java.lang.Object getParentInstance()
    {
        return null;
    }

    public java.lang.String getProperty(java.lang.String p0)
    {
        return null;
    }

    public java.lang.String getPropertyIgnoreFlags(java.lang.String p0)
    {
        return null;
    }

    public org.w3c.dom.Element getRecordHover()
    {
        return null;
    }

    public java.lang.String getRowNum()
    {
        return null;
    }

    public java.lang.String getType()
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

    public boolean hasLocalProperty(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean hasPropertyChanged(java.lang.String p0)
    {
        return false;
    }

    public boolean hasRecordHover(psdi.webclient.system.controller.ComponentInstance p0)
    {
        return false;
    }

    public boolean isDisabled()
    {
        return false;
    }

    public boolean isOnTableRow() throws psdi.util.MXException, java.rmi.RemoteException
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

    public void removeProperty(java.lang.String p0)
    {
    }

    public void setNeedsRender(boolean p0)
    {
    }

    public void setProperty(java.lang.String p0, java.lang.String p1)
    {
    }

    public void setSkipPreRender(boolean p0)
    {
    }

    /** the table control this control sits in: the stand-in lays out no tables, so none */
    public psdi.webclient.controls.Table getTableControl() throws psdi.util.MXException
    {
        return null;
    }

    public boolean isToBeDisplayedOnCurrentTab(java.lang.String p0)
    {
        return false;
    }
}
