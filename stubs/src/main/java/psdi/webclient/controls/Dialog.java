// Stand-in for the host's host framework (Dialog): written from the callers in the program.
// A dialog of an application (a page other than its main one), which keeps the controls given it by name.
package psdi.webclient.controls;

public class Dialog extends psdi.webclient.system.controller.PageInstance
{
    private final java.util.Map<String, psdi.webclient.system.beans.DataBeanListener> controls = new java.util.HashMap<>();

    public Dialog()
    {
    }

    /** the dialog of that id of an application */
    public Dialog(psdi.webclient.system.controller.AppInstance app, String id)
    {
        super(app, id);
    }

    /** gives the dialog a control under a name, by which its controls reach it (getControlInstance) */
    public void setControlInstance(java.lang.String id, psdi.webclient.system.beans.DataBeanListener control)
    {
        controls.put(id, control);
    }

    /** the dialog's data source: its own control's id (AppInstance.findDialog), else none */
    public java.lang.String getDataSource()
    {
        return getProperty("datasrc");
    }

    /** an event to the dialog's controls: instantiatedatasrc makes its beans, the dialog opened (shown) if it is not */
    public void broadcastEvent(psdi.webclient.system.controller.WebClientEvent event)
    {
        if ("instantiatedatasrc".equalsIgnoreCase(event.getType()) && !getId().equals(getAppInstance().getCurrentPageId()))
            getAppInstance().setCurrentPageId(getId());
        if ("instantiatedatasrc".equalsIgnoreCase(event.getType()))
            instantiatedIn = getAppInstance().getWebClientSession().getCurrentEvent();
    }

    /** the request in which its code made its beans (instantiatedatasrc), to set them up before it loads the dialog */
    private Object instantiatedIn;

    /** its beans were made by its code in that request: loaded then, it is shown with them as that code set them up */
    public boolean instantiatedIn(psdi.webclient.system.controller.WebClientEvent request)
    {
        return request != null && instantiatedIn == request;
    }

    public psdi.webclient.system.controller.ControlInstance getControlInstance(java.lang.String id)
    {
        Object c = controls.get(id);
        return c instanceof psdi.webclient.system.controller.ControlInstance ? (psdi.webclient.system.controller.ControlInstance) c : super.getControlInstance(id);
    }
}
