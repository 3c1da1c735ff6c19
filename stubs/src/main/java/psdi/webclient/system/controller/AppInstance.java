// Stand-in for the host framework's AppInstance: an open application of the screens: its main bean (the
// bean class the registry names for the app, over the app's main object) and the beans of its other controls.
package psdi.webclient.system.controller;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboSetRemote;
import psdi.server.HostRegistry;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.session.WebClientSession;

public class AppInstance extends ControlInstance
{
    private final WebClientSession session;
    private final String appName;
    private final String objectName;
    private final Map<String, DataBean> beans = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();
    private DataBean appBean;
    private DataBean appLinkBean;
    private ResultsBean resultsBean;
    private final ControlHandler appHandler = new ControlHandler();
    private String currentPageId = "main";
    private final Map<String, PageInstance> pages = new HashMap<>();
    /** the beans of each page, by the page that was current when they were added */
    private final Map<String, java.util.List<DataBean>> pageBeans = new HashMap<>();
    private boolean onListTab;
    /** the bean of the table whose row the user last moved to (its nextrow, prevrow, a row clicked) */
    private DataBean rowMoved;

    public AppInstance(WebClientSession session, String appName) throws MXException, RemoteException
    {
        this.session = session;
        setWebClientSession(session);
        this.appName = appName.toUpperCase();
        HostRegistry.Entry e = MXServer.getMXServer().getRegistry().apps.get(this.appName);
        if (e == null)
            throw new MXApplicationException("system", "noapp", new Object[] {appName});
        objectName = e.params.get(0);
        descriptor.initialize(this.appName, session);
        // the list tab's bean: of the class the registry's control results_showlist of the main page names (the shop's CatalogBean), else a plain one
        String listClass = MXServer.getMXServer().getRegistry().controls.getOrDefault(this.appName, java.util.List.of()).stream()
            .filter(c -> c.name.equalsIgnoreCase("results_showlist") && c.params.get(2).isEmpty()).map(c -> c.className).findFirst().orElse(ResultsBean.class.getName());
        try
        {
            appBean = (DataBean) Class.forName(e.className).getConstructor().newInstance();
            resultsBean = (ResultsBean) Class.forName(listClass).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException x)
        {
            throw new MXSystemException("system", "nobean", new Object[] {appBean == null ? e.className : listClass}, x);
        }
        // the app is the session's current one while its beans set up, as the host loads it
        session.getAppStack().push(this);
        // the list tab's bean is there when the main bean initializes; one of the registry's class, which may read the main bean's
        // record (the survey requests' list, its survey's), is set up after it
        boolean ownList = !listClass.equals(ResultsBean.class.getName());
        if (!ownList)
            resultsBean.setupBean(session, this, null, objectName, "results_showlist");
        beans.put("results_showlist", resultsBean);
        appBean.setupBean(session, this, null, objectName, getId());
        beans.put(getId(), appBean);
        if (ownList)
            resultsBean.setupBean(session, this, null, objectName, "results_showlist");
        else
            resultsBean.getMboSet(); // the application's set, one with the list: the list holds it from now on (its where clause, order, reset)
        pageBeans.put(currentPageId, new java.util.ArrayList<>(java.util.List.of(appBean, resultsBean)));
        appHandler.dataBean = appBean;
        if (appBean instanceof AppBean)
            ((AppBean) appBean).initializeApp();
        addControls("", "");
    }

    /** the beans of the controls that the registry places on the main page ("") or a dialog, in its order (HostRegistry: control);
     *  one over the bean of another dialog only as it is opened from that dialog (opener) */
    private void addControls(String dialog, String opener) throws MXException, RemoteException
    {
        java.util.List<HostRegistry.Entry> controls = MXServer.getMXServer().getRegistry().controls.getOrDefault(appName, java.util.List.of());
        for (HostRegistry.Entry c : controls)
        {
            if (!c.params.get(2).equalsIgnoreCase(dialog) || dialog.isEmpty() && c.name.equalsIgnoreCase("results_showlist")) // the main page's list: the list tab's bean, made with the app
                continue;
            String src = c.params.get(1);
            if (!src.isEmpty() && !src.equalsIgnoreCase(dialog) && !src.equalsIgnoreCase(opener) && controls.stream().anyMatch(d -> d.params.get(2).equalsIgnoreCase(src)))
                continue;
            Object made;
            try
            {
                made = Class.forName(c.className).getConstructor().newInstance();
            }
            catch (ReflectiveOperationException x)
            {
                throw new MXSystemException("system", "nobean", new Object[] {c.className}, x);
            }
            if (made instanceof ComponentInstance) // a component of the page (a field, a button), found by its id (getComponent): over the bean datasrc names, bound to the attribute in the relationship's place
            {
                ComponentInstance component = (ComponentInstance) made;
                component.setWebClientSession(session);
                component.setProperty("id", c.name);
                if (!c.params.get(1).isEmpty())
                    component.setProperty("datasrc", c.params.get(1));
                if (!c.params.get(0).isEmpty())
                    component.setProperty("dataattribute", c.params.get(0));
                setProperties(component, c);
                components.put(c.name.toLowerCase(), component);
                continue;
            }
            if (made instanceof ControlInstance) // a control of its own (an applet's, found by its id), over the bean datasrc names
            {
                ((ControlInstance) made).setWebClientSession(session);
                ((ControlInstance) made).setProperty("id", c.name);
                if (!c.params.get(1).isEmpty())
                    ((ControlInstance) made).setProperty("datasrc", c.params.get(1));
                if (!c.params.get(0).isEmpty()) // the attributes in the relationship's place: its dataattributes (a tree's nodes')
                    ((ControlInstance) made).setProperty("dataattributes", c.params.get(0));
                if (made instanceof psdi.webclient.controls.Tree && !c.params.get(1).isEmpty()) // a tree over a bean made it (its creator)
                    trees.put(c.params.get(1).toLowerCase(), (psdi.webclient.controls.Tree) made);
                setProperties((ControlInstance) made, c);
                ((ControlInstance) made).initialize(); // as the page makes it, once its properties are set
                continue;
            }
            DataBean bean = (DataBean) made;
            String object = c.params.subList(3, c.params.size()).stream().filter(p -> p.toLowerCase().startsWith("mboname=")).map(p -> p.substring(8)).findFirst().orElse(null);
            if (object != null) // a table over its own object (mboname=): a set of its own, not a relationship of the record shown (the technician's planned items)
            {
                bean.buildsAtFirstRead();
                addDataBean(c.name, bean, (DataBean) null, object);
                continue;
            }
            if (dialog.isEmpty() && c.params.get(0).isEmpty()) // a control of the main page with no relationship: its class reads the record shown
                bean.readsRecordShown();
            DataBean parent = !c.params.get(1).isEmpty() ? getDataBean(c.params.get(1)) : c.name.equalsIgnoreCase(dialog) ? openedFrom(dialog, c.params.get(0)) : appBean;
            addDataBean(c.name, bean, parent, c.params.get(0).isEmpty() ? null : c.params.get(0));
        }
    }

    /** a dialog's own bean with no datasrc: over the bean of the control whose event opened it (its creating event's source, not the
     *  dialog's own, opened before) where its records have the dialog's relationship (a table's), else over the application's */
    private DataBean openedFrom(String dialog, String relationship) throws MXException, RemoteException
    {
        WebClientEvent e = session.getCurrentEvent();
        DataBean from = e == null || e.getTargetId() == null || e.getTargetId().equalsIgnoreCase(dialog) ? null : getDataBean(e.getTargetId());
        return from != null && !relationship.isEmpty() && from.getMboSet() instanceof psdi.mbo.MboSet
            && ((psdi.mbo.MboSet) from.getMboSet()).getMboSetInfo().getRelationInfo(relationship.split("\\.")[0]) != null ? from : appBean;
    }

    /** a placed control's or component's other properties, NAME=VALUE of its line (a canvas's nodedatasrc) */
    private static void setProperties(BaseInstance control, HostRegistry.Entry c)
    {
        for (String p : c.params.subList(3, c.params.size()))
            control.setProperty(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
    }

    public String getId()
    {
        return appName.toLowerCase();
    }

    /** the trees the registry places over beans, by the bean's id */
    private final Map<String, psdi.webclient.controls.Tree> trees = new HashMap<>();

    /** the tree the registry places over the bean of that id (its datasrc), else null */
    public psdi.webclient.controls.Tree getTree(String beanId)
    {
        return beanId == null ? null : trees.get(beanId.toLowerCase());
    }

    /** the components the registry places on its pages, by id */
    private final Map<String, ComponentInstance> components = new HashMap<>();

    /** the component of that id the registry places on the screen (the project field's detail button), else null */
    public ComponentInstance getComponent(String id)
    {
        return id == null ? null : components.get(id.toLowerCase());
    }

    public String getApp()
    {
        return appName;
    }

    public String getAppTitle()
    {
        return appName;
    }

    public WebClientSession getWebClientSession()
    {
        return session;
    }

    public DataBean getAppBean()
    {
        return appBean;
    }

    /** the bean of a control of the app; MAINRECORD is the main bean's control; an id that a dialog's control shares with one of
     *  the main page (the add template dialog's users table results_showlist, the carts' list) is the dialog's while it is shown */
    public DataBean getDataBean(String id)
    {
        if (id == null || id.equalsIgnoreCase("MAINRECORD"))
            return appBean;
        java.util.List<DataBean> shown = new java.util.ArrayList<>(getPageBeans("main"));
        shown.addAll(getPageBeans(currentPageId.equals("main") ? "" : currentPageId));
        for (int i = shown.size() - 1; i >= 0; i--)
            if (id.equalsIgnoreCase(shown.get(i).getId()))
                return shown.get(i);
        return beans.get(id.toLowerCase());
    }

    public DataBean getDataBean()
    {
        return appBean;
    }

    /** adds a bean for a control of the current page, a child of the main bean through a relationship */
    public DataBean addDataBean(String id, DataBean bean, String relationship) throws MXException, RemoteException
    {
        return addDataBean(id, bean, relationship, session.getCurrentEvent());
    }

    /** adds a dialog's bean as the host's page opens it: in the request of the event that opened it (its creating event, which names the control it came from) */
    public DataBean addDataBean(String id, DataBean bean, String relationship, WebClientEvent opening) throws MXException, RemoteException
    {
        WebClientEvent before = session.getCurrentEvent();
        session.setCurrentEvent(opening);
        try
        {
            addDataBean(id, bean, appBean, relationship);
            if (currentPageId.equals("main"))
                pageless.push(bean); // a dialog the page opens with no page of its own
        }
        finally
        {
            session.setCurrentEvent(before);
        }
        return bean;
    }

    /** adds the bean of a control inside another's (a dialog's table): a child of that bean through a relationship */
    public DataBean addDataBean(String id, DataBean bean, DataBean parent, String relationship) throws MXException, RemoteException
    {
        bean.setupBean(session, this, parent, relationship, id);
        beans.put(id.toLowerCase(), bean);
        pageBeans.computeIfAbsent(pageMade != null ? pageMade : currentPageId, p -> new java.util.ArrayList<>()).add(bean);
        return bean;
    }

    /** the dialog whose controls are being made: its beans are its own, though it closed as they were made (its bean refused its
     *  record, SRMSSViewTicketDataBean's dialogclose: not shown, its table takes no event) */
    private String pageMade;

    /** the list tab's bean: the app's records in a table of their own */
    public ResultsBean getResultsBean()
    {
        return resultsBean;
    }

    public boolean onListTab()
    {
        return onListTab;
    }

    public void setOnListTab(boolean on)
    {
        onListTab = on;
    }

    public String getCurrentPageId()
    {
        return currentPageId;
    }

    /** the page shown: a dialog opened has the controls the registry places on it, made anew each time it opens, over itself too
     *  (its beans set up on the record shown then, as RBAGoToInstanceBean reads its process's object; the offering dialog opened
     *  again by the navigator on the next offering) */
    public void setCurrentPageId(String id)
    {
        for (DataBean b : id.equals("main") ? java.util.List.<DataBean>of() : getPageBeans(id)) // the beans of its earlier opening let go what it left
            try
            {
                b.openedAgain();
            }
            catch (MXException | RemoteException e)
            {
                session.addWarning(e instanceof MXException ? (MXException) e : new MXSystemException("system", "remote", e));
            }
        if (!id.equals("main"))
            pageBeans.remove(id);
        String opener = currentPageId;
        currentPageId = id;
        if (id.equals("main") || opener.equals("main")) // opened from the main page: no other dialog is shown
            openDialogs.clear();
        openDialogs.remove(id);
        if (!id.equals("main"))
            openDialogs.add(id);
        try
        {
            if (!id.equals("main"))
            {
                String outer = pageMade;
                pageMade = id;
                try
                {
                    addControls(id, opener);
                }
                finally
                {
                    pageMade = outer;
                }
            }
        }
        catch (MXException | RemoteException e)
        {
            session.addWarning(e instanceof MXException ? (MXException) e : new MXSystemException("system", "remote", e));
            pageBeans.remove(id); // a dialog whose bean refuses to open (its initialize's check) is not shown: the page it was opened from stays
            openDialogs.remove(id);
            currentPageId = opener;
        }
    }

    /** the page shown: the main page or the dialog opened last */
    public PageInstance getCurrentPage()
    {
        return pages.computeIfAbsent(currentPageId, p -> p.equals("main") ? new PageInstance(this, p) : new psdi.webclient.controls.Dialog(this, p));
    }

    /** the beans of a page */
    public java.util.List<DataBean> getPageBeans(String pageId)
    {
        return pageBeans.getOrDefault(pageId, java.util.List.of());
    }

    public void popPage()
    {
        if (!openDialogs.isEmpty()) // the dialog shown closes; one it was opened over is shown again and takes its events, till it closes too
            openDialogs.remove(openDialogs.size() - 1);
        currentPageId = openDialogs.isEmpty() ? "main" : openDialogs.get(openDialogs.size() - 1);
    }

    /** the dialogs shown, the one opened last over those it was opened from */
    private final java.util.List<String> openDialogs = new java.util.ArrayList<>();

    /** the bean is of the main page or of a dialog shown (one of a dialog closed, or that refused to open, is not, though its code still reads it) */
    private boolean shown(DataBean bean)
    {
        if (getPageBeans("main").contains(bean))
            return true;
        for (String dialog : openDialogs)
            if (getPageBeans(dialog).contains(bean))
                return true;
        return false;
    }

    /** the handler of the app's own control, which shows the app's main bean */
    public ControlHandler getAppHandler()
    {
        return appHandler;
    }

    /** gives the event to the bean it is aimed at, or to the main bean */
    public int handleEvent(WebClientEvent event)
    {
        DataBean target = getDataBean(event.getTargetId());
        ControlInstance control = target == null ? session.findControl(event.getTargetId()) : null;
        if (target == null && control == null && getComponent(event.getTargetId()) != null) // aimed at a component (a field's lookup): its bean's
            target = getComponent(event.getTargetId()).getDataBean();
        boolean closed = event == session.getOriginalEvent() && (target != null ? !shown(target) // the page's own event (not its beans' code's) aimed at a dialog not shown, or a bean of one
            : control instanceof psdi.webclient.controls.Table && ((psdi.webclient.controls.Table) control).getDataSource() != null // the table of a bean the screen has not (of this screen opened before)
                || control instanceof PageInstance && ((PageInstance) control).getAppInstance() != null && ((PageInstance) control).getAppInstance().getApp().equals(appName)
                && !control.getId().equalsIgnoreCase("main")
                && openDialogs.stream().noneMatch(control.getId()::equalsIgnoreCase));
        if (closed || target == null && control == null && getComponent(event.getTargetId()) == null && !event.getTargetId().equalsIgnoreCase(currentPageId) && !event.getTargetId().equalsIgnoreCase("main"))
        {
            aimedAtNothing = event; // an id that names no bean, control or page of the screen (mistyped, a dialog not opened or closed): refused, nothing runs
            return DataBean.EVENT_CONTINUE;
        }
        if (target == null)
            target = appBean;
        try
        {
            if (control == null && event.getRow() >= 0) // a row clicked in a table is made its bean's current one
                target.setCurrentRow(event.getRow());
            if (target != appBean && (event.getRow() >= 0 || event.getType().matches("(?i)nextrow|prevrow")))
                rowMoved = target;
            if (event.getType().equalsIgnoreCase("dolongop")) // the long operation a bean asked for (beforedolongop): its execute runs as it
                return longOp(target);
            // an event aimed at a control (not a page) that handles it goes to the control, as the host's
            if (control != null && !(control instanceof PageInstance) && handles(control, event.getType()))
                return control.handleEvent(event);
            // else the bean it is aimed at; one aimed at the application (or a page) that its bean has no method for goes to
            // the first bean of the page shown, then of the main page, that has (a dialog's, or a control's, as the
            // self-service center's navigator)
            // a dialog shown takes the application's events that its bean has only as every bean has them (a table's or dialog's: execute, nextrow), as it is modal
            if (target == appBean && !currentPageId.equals("main") && everyBeans(target, event.getType()))
                for (DataBean b : getPageBeans(currentPageId))
                    if (handles(b, event.getType()))
                        return b.callMethod(event);
            if (handles(target, event.getType()))
                return continued(event, target, target.callMethod(event));
            if (event.getType().matches("(?i)dialogclose|dialogcancel|dialogok")) // the page's own: the dialog shown closes (its OK too, which a bean sends once its own OK has done its work; runs no execute)
            {
                DataBean dialog = currentPageId.equals("main") ? pageless.peek() : getDataBean(currentPageId);
                if (event.getType().equalsIgnoreCase("dialogcancel") && dialog != null && dialog != appBean) // cancelled: its own bean and its sections' (the transfer's target) drop what they held
                {
                    java.util.Set<DataBean> cancelled = new java.util.LinkedHashSet<>(java.util.List.of(dialog));
                    if (!currentPageId.equals("main"))
                        cancelled.addAll(getPageBeans(currentPageId));
                    for (DataBean b : cancelled)
                        b.cancelDialog();
                }
                else if (event.getType().equalsIgnoreCase("dialogclose") && dialog != null && dialog != appBean) // closed: its rows not kept that its OK did not carry out go
                    dialog.dialogClosed();
                if (currentPageId.equals("main") && pageless.isEmpty() && MXServer.server().getRegistry().apps.get(appName).params.contains("dialog")) // none of its own open: an application that is a dialog of another's screen (app … dialog: the self-service cart) closes, another stays as it is
                    session.closeApp(this);
                else if (currentPageId.equals("main"))
                    pageless.poll();
                popPage();
                return DataBean.EVENT_HANDLED;
            }
            if (target != appBean && findDialog(event.getType()) != null) // a control's event no bean takes that names a dialog (a field's lookup) opens it
                return continued(event, target, DataBean.EVENT_CONTINUE);
            if (target != appBean) // a control's bean without the event's method (a table's previous row is prevrow): passed by, the start says so, unless its callMethod takes it (a lookup's selectLicKeys)
            { // or the application's bean has it: a table row's button (the SLA's commitment's escalation, of the event's row)
                int took = target.callMethod(event);
                if (took == DataBean.EVENT_CONTINUE && handles(appBean, event.getType()))
                    return continued(event, appBean, appBean.callMethod(event));
                for (DataBean b : took == DataBean.EVENT_CONTINUE ? getPageBeans(currentPageId) : java.util.List.<DataBean>of())
                    if (b != target && !everyBeans(b, event.getType()) && b.overSameRecords(target)) // or the page's bean that has it over the table's records, of the table's row (the shop's offerings' apply; one over others' does not take it)
                    {
                        if (event.getRow() < 0)
                            event.setRow(target.getCurrentRow());
                        return continued(event, b, b.callMethod(event));
                    }
                if (took == DataBean.EVENT_CONTINUE)
                    unhandled = event;
                return took;
            }
            java.util.List<DataBean> shown = new java.util.ArrayList<>(getPageBeans(currentPageId));
            shown.addAll(getPageBeans("main")); // the main page stays behind a dialog
            for (DataBean b : shown)
                if (handles(b, event.getType()))
                {
                    if (event.getRow() < 0 && rowMoved != null && rowMoved != b && shown.contains(rowMoved) && b.overSameRecords(rowMoved)) // of the row last moved to on the screen where that table is over its records (the shop's offerings' apply, a row of their table; a table of others' leaves it on its own)
                        event.setRow(rowMoved.getCurrentRow());
                    return b.callMethod(event);
                }
            if (findDialog(event.getType()) != null) // a menu's event no bean takes opens its dialog
                return continued(event, appBean, DataBean.EVENT_CONTINUE);
            unhandled = event; // none takes it: the host passes it by, the start says so (tookNoBean)
            return DataBean.EVENT_CONTINUE;
        }
        catch (MXException e)
        {
            session.eventRefused(event, e);
        }
        catch (java.lang.reflect.InvocationTargetException e) // a control's event method refused it (a tree's node not shown): its error, as a bean's
        {
            if (e.getCause() instanceof MXException)
                session.eventRefused(event, (MXException) e.getCause());
            else
                session.showMessageBox(event, new psdi.util.MXSystemException("system", "remote", e));
        }
        catch (java.rmi.RemoteException | ReflectiveOperationException e)
        {
            session.showMessageBox(event, new psdi.util.MXSystemException("system", "remote", e));
        }
        return 1;
    }

    /** an event its bean let go on (EVENT_CONTINUE: the application's, a menu's checks passed; a table's, its button's) opens the dialog of its name where there is one */
    private int continued(WebClientEvent event, DataBean bean, int result)
    {
        if (result != DataBean.EVENT_CONTINUE || findDialog(event.getType()) == null)
            return result;
        session.loadDialog(event.getType());
        return DataBean.EVENT_HANDLED;
    }

    /** the page of a dialog of the application: one the registry places controls on (control … dialog=ID), one of the
     *  application's presentation (AppDescriptor.getDialog) or one opened already; else null. Its relationship and data source
     *  are those of its own control, the control of its id (none: the application's bean) */
    public PageInstance findDialog(String id)
    {
        if (id == null || id.isEmpty() || id.equalsIgnoreCase("main")) // the main page's controls carry dialog "": no dialog
            return null;
        HostRegistry.Entry own = null;
        boolean declared = pages.containsKey(id);
        for (HostRegistry.Entry c : MXServer.server().getRegistry().controls.getOrDefault(appName, java.util.List.of()))
            if (c.params.get(2).equalsIgnoreCase(id))
            {
                declared = true;
                if (c.name.equalsIgnoreCase(id))
                    own = c;
            }
        try
        {
            declared = declared || descriptor.getDialog(id, session) != null;
        }
        catch (MXException | RemoteException e)
        {
            session.addWarning(e instanceof MXException ? (MXException) e : new MXSystemException("system", "remote", e));
        }
        if (!declared)
            return null;
        PageInstance page = pages.computeIfAbsent(id, p -> new psdi.webclient.controls.Dialog(this, p));
        if (own != null && page.getProperty("datasrc") == null)
        {
            page.properties.put("datasrc", own.name);
            page.properties.put("relationship", own.params.get(0));
        }
        return page;
    }

    /** the dialogs opened on the main page, with no page of their own (addDataBean with its opening event), the last first */
    private final java.util.Deque<DataBean> pageless = new java.util.ArrayDeque<>();

    /** the last event aimed at the application that no bean took */
    private WebClientEvent unhandled;

    /** the bean aimed at, else the one the request's event was aimed at (that asked for the operation: beforedolongop), else the
     *  dialog shown's: its execute runs as the session's long operation, and ended without error the dialog shown closes, as its OK */
    private int longOp(DataBean target) throws MXException, RemoteException
    {
        DataBean asked = target != appBean ? target : getDataBean(session.getOriginalEvent().getTargetId());
        if ((asked == null || asked == appBean) && !currentPageId.equals("main") && !getPageBeans(currentPageId).isEmpty())
            asked = getPageBeans(currentPageId).get(0);
        if (asked == null || asked == appBean)
            return DataBean.EVENT_CONTINUE;
        int errors = session.getWarnings().size();
        session.runLongOp(asked, "execute");
        if (session.getWarnings().size() == errors && !currentPageId.equals("main")) // done without error, as the dialog's OK: the dialog closes
        {
            DataBean dialog = getDataBean(currentPageId);
            if (dialog != null && dialog != appBean) // its rows not kept that its OK did not carry out go, as at dialogclose
                dialog.dialogClosed();
            popPage();
        }
        return DataBean.EVENT_HANDLED;
    }

    /** the last event whose id named no bean, control or page of the screen shown */
    private WebClientEvent aimedAtNothing;

    /** the event's id named no bean, control or page of the screen shown (Console: system#nocontrol) */
    public boolean aimedAtNothing(WebClientEvent event)
    {
        return aimedAtNothing == event;
    }

    /** no bean took the event (aimed at the application: neither its bean nor one of the page shown or the main page has its method; at a control: its bean has not) */
    public boolean tookNoBean(WebClientEvent event)
    {
        return unhandled == event;
    }

    /** the bean has a public method of the event's name, with no parameters (DataBean.callMethod) */
    private static boolean handles(DataBean bean, String method)
    {
        for (java.lang.reflect.Method m : bean.getClass().getMethods())
            if (m.getName().equalsIgnoreCase(method) && m.getParameterCount() == 0)
                return true;
        return false;
    }

    /** the bean has no method of the event's name but those every bean has (DataBean's) */
    private static boolean everyBeans(DataBean bean, String method)
    {
        for (java.lang.reflect.Method m : bean.getClass().getMethods())
            if (m.getName().equalsIgnoreCase(method) && m.getParameterCount() == 0 && m.getDeclaringClass() != DataBean.class)
                return false;
        return true;
    }

    private static boolean handles(ControlInstance control, String method)
    {
        try
        {
            return control.getClass().getMethod(method).getReturnType() == int.class;
        }
        catch (NoSuchMethodException e)
        {
            return false;
        }
    }

    public boolean containsKey(String key)
    {
        return values.containsKey(key);
    }

    public Object get(String key)
    {
        return values.get(key);
    }

    public void put(String key, Object value)
    {
        values.put(key, value);
    }

    public void put(String key, boolean value)
    {
        values.put(key, value);
    }

    public void put(String key, long value)
    {
        values.put(key, value);
    }

    public Object remove(String key)
    {
        return values.remove(key);
    }

    public boolean isSigOption(String option)
    {
        return true;
    }

    /** whether the user's groups hold the application's option (their profile) */
    public boolean hasSigOptionAccess(String option)
    {
        try
        {
            return session.getMXSession().getProfile().getAppOptionAuth(appName, option, null);
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public boolean inAppLinkMode()
    {
        return false;
    }

    public boolean isMobile()
    {
        return false;
    }

    public boolean isAsyncEnabled()
    {
        return false;
    }

    public boolean allowPageEdits()
    {
        return true;
    }

    public void setQueryCancelMboset(MboSetRemote set)
    {
    }

    public void setQueryCancelResultsBean(DataBean bean)
    {
    }

    public void setChangedFlag()
    {
    }

    public void clearErrors()
    {
    }

    public void setRefreshCanvas(boolean on)
    {
    }

    public void setReload(boolean on)
    {
    }

    public psdi.webclient.system.controller.PageInstance createPageInstance(psdi.webclient.system.session.WebClientSession wcs, org.w3c.dom.Element element) throws psdi.util.MXException
    {
        return null;
    }

    /** the description of the application's screens, by its name */
    private final psdi.webclient.system.runtime.AppDescriptor descriptor = new psdi.webclient.system.runtime.AppDescriptor();

    public psdi.webclient.system.runtime.AppDescriptor getAppDescriptor()
    {
        return descriptor;
    }

    /** the bean that opened another application by its link, to which that one returns */
    public psdi.webclient.system.beans.DataBean getAppLinkBean() throws psdi.util.MXException
    {
        return appLinkBean;
    }

    public java.util.Hashtable getAppToolbarOptions() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.util.HashMap<java.lang.String,psdi.webclient.system.controller.PageInstance> getDesignerDialogList() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getOrigId(java.lang.String id) throws java.rmi.RemoteException
    {
        return null;
    }

    /** the page under the dialog shown: the main page (a dialog closes back to it, popPage) */
    public PageInstance getPreviousPage() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return pages.computeIfAbsent("main", p -> new PageInstance(this, p));
    }

    /** the address the application opened last in a browser window of its own (openURL), else null */
    private String openedURL;

    public void openURL(java.lang.String url, boolean p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        openedURL = url;
    }

    public String getOpenedURL()
    {
        return openedURL;
    }

    /** the page given closes, as popPage() closes the one shown (a dialog the code opened only to read its beans: instantiatedatasrc) */
    public void popPage(psdi.webclient.system.controller.PageInstance page, boolean p1) throws psdi.util.MXException
    {
        if (page != null && openDialogs.remove(page.getId()))
            currentPageId = openDialogs.isEmpty() ? "main" : openDialogs.get(openDialogs.size() - 1);
    }

    public void setAppLinkBean(java.lang.Object bean) throws psdi.util.MXException, java.rmi.RemoteException
    {
        appLinkBean = (DataBean) bean;
    }

    public java.lang.Object getRecHover()
    {
        return null;
    }

    public void setRecHover(org.w3c.dom.Element element, psdi.webclient.system.controller.ComponentInstance component)
    {
    }
}
