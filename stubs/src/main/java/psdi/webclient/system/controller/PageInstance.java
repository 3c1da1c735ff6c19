// Stand-in for the host's host framework (PageInstance): written from the callers in the program.
package psdi.webclient.system.controller;

public class PageInstance extends psdi.webclient.system.controller.ControlInstance
{
    private AppInstance app;

    public PageInstance()
    {
    }

    /** a page of an application: its main page or one of its dialogs, by id */
    public PageInstance(AppInstance app, String id)
    {
        this.app = app;
        properties = new java.util.HashMap<>(java.util.Map.of("id", id));
        setWebClientSession(app.getWebClientSession());
    }

    public void broadcastEvent(psdi.webclient.system.controller.WebClientEvent event) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.webclient.system.controller.ControlInstance createControlInstance(org.w3c.dom.Element element, psdi.webclient.system.controller.ControlInstance parent)
    {
        return null;
    }

    /** a value the page keeps (put); currentapptabtype, the type of the tab it shows: the list tab's (list) while the application is
     *  on it, else the one it went to (gotoTab), else its record's (insert), as the screens open on a record */
    public java.lang.String get(java.lang.String name) throws java.rmi.RemoteException
    {
        if ("currentapptabtype".equals(name))
            return app != null && app.onListTab() ? "list" : tab;
        return values.get(name);
    }

    private String tab = "insert";
    private final java.util.Map<String, String> values = new java.util.HashMap<>();

    /** the type of the tab the page went to last (gotoTab), else its record's (insert) */
    public String tabGoneTo()
    {
        return tab;
    }

    public psdi.webclient.system.controller.AppInstance getAppInstance()
    {
        return app;
    }

    /** the beans of the page's controls */
    public java.util.ArrayList<psdi.webclient.system.beans.DataBean> getBeans() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new java.util.ArrayList<>(app.getPageBeans(getId()));
    }

    /** the page's component of that id: the screen's (AppInstance.getComponent), else, for a setvalue (ATTRIBUTE=VALUE) aimed at
     *  that id, the text box typed into, bound to that attribute (its dataattribute) */
    public psdi.webclient.system.controller.ComponentInstance getComponentInstance(java.lang.String id) throws psdi.util.MXException, java.rmi.RemoteException
    {
        WebClientEvent e = getWebClientSession() == null ? null : getWebClientSession().getCurrentEvent();
        if (app != null && app.getComponent(id) != null || e == null || !"setvalue".equalsIgnoreCase(e.getType()) || !(e.getValue() instanceof String[]) || !e.getTargetId().equalsIgnoreCase(id))
            return app == null ? null : app.getComponent(id);
        BoundComponentInstance field = new BoundComponentInstance();
        field.setWebClientSession(getWebClientSession());
        field.setProperty("id", id);
        field.setProperty("dataattribute", ((String[]) e.getValue())[0]);
        return field;
    }

    public psdi.webclient.system.controller.ControlInstance getControlInstance(java.lang.String id)
    {
        return null;
    }

    public java.lang.String getMainTabId()
    {
        return null;
    }

    /** shows the tab of that type (a tab's type, Tab.getProperty("type")): the list tab (list) puts the application on it, another off it */
    public void gotoTab(java.lang.String type) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (type == null)
            return;
        tab = type;
        if (app != null)
            app.setOnListTab(type.equals("list"));
    }

    public void initialize(psdi.webclient.system.session.WebClientSession wcs, psdi.webclient.system.controller.AppInstance appInstance, org.w3c.dom.Element element) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void put(java.lang.String name, java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException
    {
        values.put(name, value);
    }

    /** a control the page makes as it runs, by id and type: of the type's class in psdi.webclient.controls (pushbutton, table, tree, …), else a plain one */
    public psdi.webclient.system.controller.ControlInstance createRuntimeControlInstance(java.lang.String id, java.lang.String type, psdi.webclient.system.controller.ControlInstance parent)
    {
        ControlInstance c;
        try
        {
            c = (ControlInstance) Class.forName("psdi.webclient.controls." + type.substring(0, 1).toUpperCase() + type.substring(1).toLowerCase()).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            c = new ControlInstance();
        }
        c.properties = new java.util.HashMap<>(java.util.Map.of("id", id));
        c.setWebClientSession(getWebClientSession());
        if (parent != null)
            c.setParent(parent);
        return c;
    }

    public void focusOnLast() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
