// Stand-in for the host framework's WebClientSession: one user's session of the screens. It holds the user,
// the open applications, the events waiting to be handled and the messages shown. The stand-in has no
// browser: handleEvent() gives an event to the bean of its target, and a message box is kept as a message.
package psdi.webclient.system.session;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import psdi.mbo.MaxMessage;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.MPFormData;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.UploadFile;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.workflow.WorkflowDirector;

public class WebClientSession
{
    /** the kinds of request a browser sends */
    public enum RequestType
    {
        SYNC, ASYNC, HIGHASYNC, NORENDER
    }

    private UserInfo user;
    private final Map<String, AppInstance> apps = new HashMap<>();
    private final Stack<AppInstance> appStack = new Stack<>();
    private final Vector<WebClientEvent> eventQueue = new Vector<>();
    private final List<String> messages = new ArrayList<>();
    private final List<MXException> warnings = new ArrayList<>();
    private final Map<String, Object> attributes = new HashMap<>();
    private final Queue<Map<String, String>> messageBoxQueue = new LinkedList<>();
    /** the screens whose last request, a SAVE or VALIDATE or an event that their save's error ended, was refused: the work it refused no command mends on the screen */
    private final Set<AppInstance> refused = new java.util.HashSet<>();
    /** the last refused save of an application's bean (AppBean.save), with its screen */
    private MXException saveError;
    private AppInstance saveErrorApp;
    private WebClientEvent currentEvent;
    private psdi.util.MXApplicationException question;
    private WebClientEvent questionEvent;
    /** the questions answered to the event that asked them, their answers held for all its runs until one ends with no new question */
    private final List<psdi.util.MXApplicationYesNoCancelException> answered = new ArrayList<>();
    private boolean answering;
    /** the save check's question (AppBean.saveYesNoCheck) as the event showed it (a bean may ask it in words of its own), and its answer */
    private boolean saveAsking;
    private psdi.util.MXApplicationException saveQuestion;
    private int saveAnswer = -1;
    private WebClientEvent originalEvent;
    private HttpServletRequest request;
    private HttpServletResponse response;
    private boolean longOpStarted;
    private boolean longOpCompleted;
    private Object longOpBean;
    private boolean longOpReentered;
    /** the event of a long operation done, sent again as its request ends */
    private WebClientEvent longOpAgain;
    private boolean portalMode;
    private boolean tipPortalMode;
    private boolean accessibilityMode;
    public final psdi.webclient.system.serviceability.Serviceability serviceability = new psdi.webclient.system.serviceability.Serviceability();

    public WebClientSession()
    {
    }

    public WebClientSession(HttpSession session)
    {
    }

    public WebClientSession(HttpSession session, String uiSessionId)
    {
    }

    /** a session of the screens for a user, as the stand-in's start opens it */
    public WebClientSession(UserInfo user)
    {
        this.user = user;
        WebClientSessionManager.getWebClientSessionManager(null).addWebClientSession(getUISessionID(), this);
    }

    public UserInfo getUserInfo()
    {
        return user != null ? user : MXServer.server().getSystemUserInfo();
    }

    /** the server session of the session's user */
    public MXSession getMXSession()
    {
        MXSession s = MXSession.getSession();
        if (user == null)
            return s;
        s.setUserName(user.getUserName());
        try
        {
            s.connect();
        }
        catch (MXException | java.rmi.RemoteException e)
        {
            throw new IllegalStateException(e);
        }
        return s;
    }

    public boolean isConnected()
    {
        return true;
    }

    public boolean isValid()
    {
        return true;
    }

    // ------------------------------------------------------------------ applications

    /** opens an application of the registry ("app NAME OBJECT BEANCLASS") and makes it current */
    public AppInstance openApp(String appName) throws MXException, RemoteException
    {
        String id = appName.toLowerCase();
        AppInstance app = apps.get(id);
        if (app == null)
        {
            // an application opens in a request of its own: its beans initialize with that request's event current
            WebClientEvent request = currentEvent;
            if (request == null)
                currentEvent = new WebClientEvent("loadapp", id, null, this);
            try
            {
                app = new AppInstance(this, appName);
            }
            finally
            {
                currentEvent = request;
            }
            apps.put(id, app);
        }
        appStack.removeIf(a -> a.getId().equals(id)); // a closed one of that name among them
        appStack.push(app);
        return app;
    }

    /** opens an application again, as a user who refreshes its screen: a new instance, whose beans read their records afresh, on the record it showed
     *  (one gone: the first row, as a screen opens); a screen that holds changes not yet saved is kept as it is, so that its save saves them
     *  (not values stored nowhere alone: the shop's cart name opens afresh, on the newest cart),
     *  unless its last request refused them (SAVE, VALIDATE, another that their save's error ended): another refused request leaves them to be saved */
    public AppInstance reopenApp(String appName) throws MXException, RemoteException
    {
        AppInstance old = apps.get(appName.toLowerCase());
        psdi.mbo.MboSetRemote held = old == null ? null : old.getAppBean().getMboSet();
        if (!(held instanceof psdi.mbo.MboSet && ((psdi.mbo.MboSet) held).toBeSaved(true)) || refused.contains(old))
            apps.remove(appName.toLowerCase());
        AppInstance app = openApp(appName); // which takes the old one off the stack
        psdi.mbo.MboRemote shown = old == null || app == old ? null : old.getAppBean().getMbo();
        psdi.mbo.MboSetRemote rows = app.getAppBean().getMboSet();
        boolean found = false;
        for (int i = 0; shown != null && app.getAppBean().getMbo(i) != null; i++)
            found |= app.getAppBean().getMbo(i).getUniqueIDValue() == shown.getUniqueIDValue();
        // it holds the record shown and no new row of its reopening (a screen that opens on a new record: CreateSRSSAppBean)
        for (int i = 0; found && rows.getMbo(i) != null; i++)
            if (rows.getMbo(i).toBeAdded())
                rows.remove(rows.getMbo(i--));
        for (int i = 0; shown != null && app.getAppBean().getMbo(i) != null; i++)
            if (app.getAppBean().getMbo(i).getUniqueIDValue() == shown.getUniqueIDValue())
                app.getAppBean().setCurrentRow(i);
        return app;
    }

    /** closes an application: it stays shown to the end of the request, and opened again it is a new screen that reads its records afresh */
    public void closeApp(AppInstance app)
    {
        apps.remove(app.getId(), app);
    }

    public AppInstance getCurrentApp()
    {
        return appStack.isEmpty() ? null : appStack.peek();
    }

    public String getCurrentAppId()
    {
        AppInstance a = getCurrentApp();
        return a == null ? null : a.getId();
    }

    public AppInstance getPreviousApp()
    {
        return appStack.size() < 2 ? null : appStack.get(appStack.size() - 2);
    }

    public Stack<AppInstance> getAppStack()
    {
        return appStack;
    }

    public void popApp()
    {
        if (!appStack.isEmpty())
            appStack.pop();
    }

    public PageInstance getCurrentPage()
    {
        AppInstance a = getCurrentApp();
        return a == null ? null : a.getCurrentPage();
    }

    public String getCurrentPageId()
    {
        AppInstance a = getCurrentApp();
        return a == null ? null : a.getCurrentPageId();
    }

    public DataBean getDataBean(String id)
    {
        AppInstance a = getCurrentApp();
        return a == null ? null : a.getDataBean(id);
    }

    /** the controls the session's screens made, which it finds by their id */
    private final List<ControlInstance> controls = new ArrayList<>();

    /** a control joined to the session (ControlInstance.setWebClientSession), as the host's screens build theirs */
    public void addControl(ControlInstance control)
    {
        if (!controls.contains(control))
            controls.add(control);
    }

    /** the control of that id among those the session's screens hold, the one made last first */
    public ControlInstance findControl(String id)
    {
        for (int i = controls.size() - 1; id != null && i >= 0; i--)
            if (id.equalsIgnoreCase(controls.get(i).getId()))
                return controls.get(i);
        return null;
    }

    public ControlInstance getControlInstance(String id)
    {
        return findControl(id);
    }

    /** the page of a dialog of the current application, declared or opened (AppInstance.findDialog), else null */
    public PageInstance findDialog(String id)
    {
        AppInstance a = getCurrentApp();
        return a == null ? null : a.findDialog(id);
    }

    /** opens a dialog of the current application (findDialog): the stand-in shows none, it keeps the dialog's id as the
     *  current page; 1, else 0 where the application has no dialog of that id (the shop then looks in a library) */
    public int loadDialog(String id)
    {
        AppInstance a = getCurrentApp();
        if (a == null || a.findDialog(id) == null)
            return 0;
        if (!id.equals(a.getCurrentPageId()) || !(a.findDialog(id) instanceof psdi.webclient.controls.Dialog && ((psdi.webclient.controls.Dialog) a.findDialog(id)).instantiatedIn(currentEvent)))
            a.setCurrentPageId(id); // not one shown whose beans its code made in this request (the cart's attribute dialog, over the specification of the price table's row): opened with its beans made anew
        return 1;
    }

    /** opens an application by its name or by its link address (…?event=gotoapp&value=APP&uniqueid=ID): on the record of that unique id */
    public void gotoApplink(String link)
    {
        gotoApplink(link, false);
    }

    /** …, as a new screen where asked (a changeapp: the beans of the application it opens read its additional event, the ticket it came from) */
    private void gotoApplink(String link, boolean fresh)
    {
        try
        {
            Map<String, String> p = new HashMap<>();
            if (link.contains("?"))
                for (String pair : link.substring(link.indexOf('?') + 1).split("&"))
                    p.put(pair.substring(0, Math.max(0, pair.indexOf('='))).toLowerCase(), java.net.URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
            if (fresh)
                apps.remove(p.get("value").toLowerCase());
            WebClientEvent before = currentEvent; // the application opens in the link's request: its beans read its parameters (a survey link's sid)
            boolean own = fresh && before != null && before.getType().equalsIgnoreCase("changeapp"); // a changeapp, to the application shown or another
            if (currentEvent == null)
                currentEvent = new WebClientEvent("loadapp", link.contains("?") ? p.get("value") : link, null, this);
            p.forEach(currentEvent::addParameter);
            AppInstance app;
            try
            {
                app = openApp(link.contains("?") ? p.get("value") : link);
            }
            finally
            {
                currentEvent = before;
            }
            if (!p.getOrDefault("uniqueid", "").isEmpty())
            {
                DataBean bean = app.getAppBean();
                if (own && bean instanceof psdi.webclient.system.beans.AppBean) // on the record, its application's records listed, as a row clicked in its list
                    ((psdi.webclient.system.beans.AppBean) bean).moveToUniqueId(Long.parseLong(p.get("uniqueid")));
                if (!own || bean.getMbo() == null || bean.getMbo().getUniqueIDValue() != Long.parseLong(p.get("uniqueid")))
                {
                    bean.setUserWhere(((psdi.mbo.MboSet) bean.getMboSet()).getMboSetInfo().getUniqueIDName() + " = " + Long.parseLong(p.get("uniqueid")));
                    bean.reset();
                    bean.setCurrentRow(0);
                }
            }
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
        catch (MXException | RemoteException e)
        {
            addWarning(e instanceof MXException ? (MXException) e : new psdi.util.MXSystemException("system", "remote", e));
        }
    }

    public Set<String> getUserApps()
    {
        return MXServer.server().getRegistry().apps.keySet();
    }

    public String getAppDesc(String appName)
    {
        return appName;
    }

    // ------------------------------------------------------------------ events

    public WebClientEvent getCurrentEvent()
    {
        return currentEvent;
    }

    /** the request's event, as the host's request handler sets it before a control handles the request */
    public void setCurrentEvent(WebClientEvent event)
    {
        currentEvent = event;
    }

    public WebClientEvent getOriginalEvent()
    {
        return originalEvent != null ? originalEvent : currentEvent;
    }

    public void queueEvent(WebClientEvent event)
    {
        eventQueue.add(event);
    }

    public Vector<WebClientEvent> getEventQueue()
    {
        return eventQueue;
    }

    public void queueRefreshEvent()
    {
    }

    /** gives the event to the bean it is aimed at, then the events it queued */
    public void handleEvent(WebClientEvent event)
    {
        WebClientEvent before = currentEvent;
        if (originalEvent == null)
            originalEvent = event;
        currentEvent = event;
        if (before == null && !answering)
            forgetAnswers(); // a new event asks again
        try
        {
            AppInstance a = getCurrentApp();
            if (before == null)
                refused.remove(a); // a request of its own
            try
            {
                if (a != null && before == null && MPFormData.isRequestMultipart(getRequest())) // a file uploaded with it (a dialog's file control): the application keeps it as importfile, which its import dialogs read, till another is
                {
                    MPFormData form = new MPFormData(getRequest(), Integer.MAX_VALUE - 1);
                    a.put("importfile", new UploadFile(form.getFileName(), form.getFileOutputStream()));
                }
            }
            catch (MXException e) // not read: its error, the event not run
            {
                showMessageBox(event, e);
                return;
            }
            catch (RemoteException e)
            {
                showMessageBox(event, e);
                return;
            }
            try
            {
                psdi.mbo.MboRemote shown = a != null && before == null && !a.onListTab() ? a.getAppBean().getMbo() : null;
                if (shown instanceof psdi.mbo.Mbo) // the record the screen showed as the user acted: the page read each of its fields to show it
                    ((psdi.mbo.Mbo) shown).shownOnPage();
                psdi.webclient.system.beans.DataBean table = shown == null || !event.getType().equalsIgnoreCase("setvalue") ? null : a.getDataBean(event.getTargetId());
                psdi.mbo.MboRemote row = table == null || table == a.getAppBean() || !a.getPageBeans("main").contains(table) ? null
                    : event.getRow() >= 0 ? table.getMbo(event.getRow()) : table.getMbo();
                if (row instanceof psdi.mbo.Mbo) // a value typed into a row of a table of the page: the row too, as the table showed it
                    ((psdi.mbo.Mbo) row).shownOnPage();
            }
            catch (MXException e) // a field not shown: its error, the event not run
            {
                showMessageBox(event, e);
                return;
            }
            catch (RemoteException e)
            {
                showMessageBox(event, e);
                return;
            }
            if (a != null && event.getType().equalsIgnoreCase("changeapp")) // the application it names opens, a new screen whose beans read the event
            {
                a.popPage(); // the screen left: the dialog it showed closes
                gotoApplink("?event=gotoapp&value=" + event.getValueString() + "&uniqueid=" + (event.getUniqueId() > 0 ? event.getUniqueId() : ""), true);
                if (event.getAdditionalEvent() != null && getCurrentApp() != null) // then the event that follows it, on the screen opened (the workflow's action, its tab)
                    handleEvent(new WebClientEvent(event.getAdditionalEvent(), getCurrentAppId(), event.getAdditionalEventValue(), this));
            }
            else if (a != null && event.getType().equalsIgnoreCase("execevent")) // the event its value is, sent in its request (a ticket's gotoapp)
                handleEvent((WebClientEvent) event.getValue());
            else if (a != null && event.getType().equalsIgnoreCase("gotoapp")) // the application its value names opens afresh, its beans reading the event
            {
                apps.remove(event.getValueString().toLowerCase());
                gotoApplink(event.getValueString(), event.getValueString().contains("?")); // a link's (?event=loadapp&value=APP&…) afresh too
            }
            else if (a != null && dialogApp(event.getType()) != null) // opens the application that is a dialog of the screen (app … dialog EVENT)
                openDialogApp(a, dialogApp(event.getType()), event);
            else if (a != null)
                a.handleEvent(event);
        }
        finally
        {
            currentEvent = before;
            if (before == null)
            {
                originalEvent = null;
                WebClientEvent again = longOpAgain;
                longOpAgain = null;
                if (again != null) // the operation done, its event comes again, as the browser sends it once the operation ends
                {
                    longOpCompleted = true;
                    handleEvent(again);
                }
                else
                    longOpCleanup(); // a long operation ends with the request of its event's pass after it
            }
        }
        while (!eventQueue.isEmpty() && before == null)
            handleEvent(eventQueue.remove(0));
    }

    /** the application that is a dialog of another's screen which the event opens (app NAME OBJECT BEANCLASS dialog EVENT…), else null */
    private static String dialogApp(String event)
    {
        for (psdi.server.HostRegistry.Entry e : MXServer.server().getRegistry().apps.values())
            if (e.params.contains("dialog") && e.params.subList(e.params.indexOf("dialog") + 1, e.params.size()).stream().anyMatch(event::equalsIgnoreCase))
                return e.name;
        return null;
    }

    /** opens it afresh, its beans reading the event (the quick order's submit: the self-service cart on the cart its id names, which
     *  its bean submits, SRMSSShopCartAppBean); the screen it is a dialog of stays the one shown */
    private void openDialogApp(AppInstance screen, String name, WebClientEvent event)
    {
        apps.remove(name.toLowerCase());
        try
        {
            openApp(name);
        }
        catch (MXException e)
        {
            eventRefused(event, e);
        }
        catch (RemoteException e)
        {
            eventRefused(event, new psdi.util.MXSystemException("system", "remote", e));
        }
        appStack.removeIf(x -> x.getId().equalsIgnoreCase(name) || x == screen);
        appStack.push(screen);
    }

    /** the control that handles the request's event: the one it came from (a tab clicked, a table, the dialog it is aimed at); aimed
     *  at the application, the page it shows, whose fields are typed into */
    public ControlInstance getCurrentEventHandler()
    {
        ControlInstance c = currentEvent == null ? null : currentEvent.getSourceControlInstance();
        return c instanceof AppInstance ? ((AppInstance) c).getCurrentPage() : c;
    }

    // ------------------------------------------------------------------ messages

    /** the messages shown to the user, oldest first */
    public List<String> getMessages()
    {
        return messages;
    }

    public void showMessageBox(String group, String key, String[] params)
    {
        messages.add(new MXException(group, key, params).getMessage());
    }

    public void showMessageBox(WebClientEvent event, String group, String key, String[] params)
    {
        showMessageBox(event, group, key, (Object[]) params);
    }

    /** a message box about the event: one of a registry's message line is a question, its event kept until a button answers it */
    public void showMessageBox(WebClientEvent event, String group, String key, Object[] params)
    {
        messages.add(new MXException(group, key, params).getMessage());
        if (event != null && MXServer.server().getRegistry().messages.containsKey((group + "#" + key).toLowerCase()))
        {
            question = new psdi.util.MXApplicationException(group, key, params);
            questionEvent = event;
        }
    }

    /** a message box of a title and text (none: the text alone, a message's value) with its buttons: with a yes, no or cancel
     *  button (more than OK, 2) a question, its event kept until a button answers it (answer: the event sent again with it) */
    public void showMessageBox(WebClientEvent event, String group, String key, int buttons)
    {
        messages.add(group == null ? key : new MXException(group, key, (Object[]) null).getMessage());
        if (event != null && (buttons & ~2) != 0)
        {
            question = new psdi.util.MXApplicationException(group, key);
            questionEvent = event;
        }
    }

    /** a save of an application's bean refused: its screen's SAVE is refused if that error ends the event that ran it (eventRefused) */
    public void saveRefused(AppInstance app, MXException e)
    {
        saveError = e;
        saveErrorApp = app;
    }

    /** an event ended with an error (AppInstance.handleEvent), shown; the error of a refused save of an application's bean is its
     *  screen's refused SAVE, whichever event ran it (a quick dialog's); one a bean caught leaves the screen's work (a declined question) */
    public void eventRefused(WebClientEvent event, MXException e)
    {
        if (e == saveError)
            refused.add(saveErrorApp);
        showMessageBox(event, e);
    }

    /** an error's message box; an event's question (an error whose message has buttons: a yes, no or cancel question, or a message
     * the registry gives buttons) is kept with its event until a button answers it (answer), a plain error is none */
    public void showMessageBox(WebClientEvent event, MXException e)
    {
        messages.add(e.getMessage());
        if (originalEvent != null && originalEvent.getType().matches("(?i)SAVE|VALIDATE"))
            refused.add(getCurrentApp());
        if (event != null)
        {
            boolean asks = e instanceof psdi.util.MXApplicationYesNoCancelException || e instanceof psdi.util.MXApplicationException
                    && MXServer.server().getRegistry().messages.containsKey((e.getErrorGroup() + "#" + e.getErrorKey()).toLowerCase());
            question = asks ? (psdi.util.MXApplicationException) e : null;
            questionEvent = asks ? event : null;
            if (asks && saveAsking)
                saveQuestion = question;
            saveAsking = false;
        }
    }

    /** the save check's answer (AppBean.saveYesNoCheck): the button given to its own question, held for all the event's runs;
     *  where no question was answered, the return the event was sent with */
    public int saveAnswer()
    {
        return answering ? saveAnswer : currentEvent == null ? -1 : currentEvent.getMessageReturn();
    }

    /** the save check asks: the question the event shows is its own */
    public void saveAsked()
    {
        saveAsking = true;
    }

    /** the answers given to an event are forgotten: its next run, or the next event, asks again */
    private void forgetAnswers()
    {
        for (psdi.util.MXApplicationYesNoCancelException asked : answered)
            asked.postUserInput(MXServer.server(), psdi.util.MXApplicationYesNoCancelException.NULL, getUserInfo());
        answered.clear();
        saveAsking = false;
        saveQuestion = null;
        saveAnswer = -1;
    }

    /** the button pressed on the question's message box: the answer is posted and the question's event sent again with it */
    public boolean answer(int button)
    {
        if (question == null)
            return false;
        psdi.util.MXApplicationException asked = question;
        if (asked instanceof psdi.util.MXApplicationYesNoCancelException)
        {
            ((psdi.util.MXApplicationYesNoCancelException) asked).postUserInput(MXServer.server(), button, getUserInfo());
            answered.add((psdi.util.MXApplicationYesNoCancelException) asked);
        }
        if (asked == saveQuestion)
            saveAnswer = button;
        WebClientEvent again = new WebClientEvent(questionEvent.getType(), questionEvent.getTargetId(), questionEvent.getValue(), this);
        again.setRow(questionEvent.getRow());
        again.setMessageReturn(button);
        question = null;
        questionEvent = null;
        answering = true;
        try
        {
            handleEvent(again);
        }
        finally
        {
            answering = false;
        }
        if (question == null) // every answer given holds for all the event's runs until one ends with no new question
            forgetAnswers();
        return true;
    }

    public void showMessageBox(WebClientEvent event, java.rmi.RemoteException e)
    {
        messages.add(e.getMessage());
    }

    public void showMessageBox(MXException e)
    {
        messages.add(e.getMessage());
    }

    public Queue<Map<String, String>> getMessageBoxQueue()
    {
        return messageBoxQueue;
    }

    public String getMessage(String group, String key)
    {
        return group + "#" + key;
    }

    public String getMessage(String group, String key, String[] params)
    {
        return new MXException(group, key, params).getMessage();
    }

    public String getMessage(MXException e)
    {
        return e.getMessage();
    }

    /** the message of a group and key, as the server's message cache gives it */
    public MaxMessage getMaxMessage(String group, String key)
    {
        return new MaxMessage(group, key);
    }

    public void addWarning(MXException e)
    {
        warnings.add(e);
    }

    public void addMXWarnings(MXException[] more)
    {
        warnings.addAll(Arrays.asList(more));
    }

    public ArrayList<MXException> getWarnings()
    {
        return new ArrayList<>(warnings);
    }

    public boolean hasWarnings()
    {
        return !warnings.isEmpty();
    }

    public void handleMXWarnings(boolean clear)
    {
        for (MXException w : warnings)
            messages.add(w.getMessage());
        warnings.clear();
    }

    public void setPortalMsg(String message)
    {
        messages.add(message);
    }

    public void forceMessagesToMainPage(boolean on)
    {
    }

    // ------------------------------------------------------------------ long operations

    /**
     * runs the bean's method of that name now: the stand-in has no background thread for it. Called again from
     * that method, it is the operation's own pass and says so (true); the first call then says false, as the
     * method ran whole in that pass, and the method's event comes again as its request ends, the operation
     * completed (hasLongOpCompleted), where runLongOp says false.
     */
    public boolean runLongOp(Object bean, String method)
    {
        if (bean == longOpBean)
        {
            longOpReentered = true;
            return true;
        }
        if (longOpCompleted) // the event's pass after the operation: it ran
            return false;
        longOpStarted = true;
        longOpBean = bean;
        longOpReentered = false;
        try
        {
            if (bean instanceof DataBean)
                ((DataBean) bean).callMethod(new WebClientEvent(method, ((DataBean) bean).getId(), null, this));
        }
        catch (psdi.util.MXApplicationYesNoCancelException e) // a question the operation asks is its event's, which its answer sends again
        {
            showMessageBox(currentEvent, e);
        }
        catch (MXException | RemoteException | NoSuchMethodException e)
        {
            addWarning(e instanceof MXException ? (MXException) e : new psdi.util.MXSystemException("system", "remote", e));
        }
        finally
        {
            longOpBean = null;
        }
        if (longOpReentered && bean instanceof DataBean) // the event comes again at the end of its request, the operation done (hasLongOpCompleted)
            longOpAgain = new WebClientEvent(method, ((DataBean) bean).getId(), currentEvent == null ? null : currentEvent.getValue(), this);
        else
            longOpCompleted = true;
        return !longOpReentered;
    }

    public boolean runLongOp(DataBean bean, WebClientEvent event)
    {
        return runLongOp(bean, event.getType());
    }

    public boolean runLongOpQuery(DataBean bean, String method, boolean b, String s)
    {
        return runLongOp(bean, method);
    }

    public boolean hasLongOpStarted()
    {
        return longOpStarted;
    }

    public boolean hasLongOpCompleted()
    {
        return longOpCompleted;
    }

    public boolean haslongOpStarted()
    {
        return longOpStarted;
    }

    public boolean haslongOpCompleted()
    {
        return longOpCompleted;
    }

    public void longOpCleanup()
    {
        longOpStarted = false;
        longOpCompleted = false;
    }

    // ------------------------------------------------------------------ request and session data

    /** the browser's request: the one handled, else that of the current event, which carries the event's parameters (an
     *  application opened from a link: offerid, catalogid; none given, null) and keeps the attributes set on it */
    public HttpServletRequest getRequest()
    {
        if (request != null)
            return request;
        WebClientEvent event = currentEvent;
        Map<String, Object> kept = new HashMap<>();
        return (HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletRequest.class}, (p, m, a) ->
        {
            switch (m.getName())
            {
                case "getParameter": // a parameter given, else the request's targetid, the event's target
                    return event == null ? null : event.getParameter((String) a[0]) != null || !"targetid".equals(a[0]) ? event.getParameter((String) a[0]) : event.getTargetId();
                case "getAttribute":
                    return kept.get(a[0]);
                case "setAttribute":
                    return kept.put((String) a[0], a[1]);
                case "getRequestURI":
                    return "";
                case "getContentType": // the form it posts (a file uploaded: multipart), else none
                    return event == null ? null : event.getContentType();
                case "getInputStream":
                    java.io.ByteArrayInputStream body = new java.io.ByteArrayInputStream(event == null || event.getBody() == null ? new byte[0] : event.getBody());
                    return new javax.servlet.ServletInputStream()
                    {
                        public int read() { return body.read(); }
                        public boolean isFinished() { return body.available() == 0; }
                        public boolean isReady() { return true; }
                        public void setReadListener(javax.servlet.ReadListener l) { }
                    };
                default:
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : m.getReturnType() == long.class ? Long.valueOf(0) : null;
            }
        });
    }

    public void setRequest(HttpServletRequest request)
    {
        this.request = request;
    }

    /** the browser's response: the one handled, else the session's own, a plain response whose written text the session keeps
     *  till the start shows it (written; a bean that answers the page alone: the chat's launch) */
    public HttpServletResponse getResponse()
    {
        if (response != null)
            return response;
        java.io.StringWriter text = written;
        java.io.PrintWriter writer = new java.io.PrintWriter(text);
        return (HttpServletResponse) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpServletResponse.class}, (p, m, a) ->
            m.getName().equals("getWriter") ? writer : m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : null);
    }

    private java.io.StringWriter written = new java.io.StringWriter();

    /** the text the session's own response was written since this was last asked (none: null) */
    public String written()
    {
        String text = written.toString().trim();
        written = new java.io.StringWriter();
        return text.isEmpty() ? null : text;
    }

    public void setResponse(HttpServletResponse response)
    {
        this.response = response;
    }

    /** the browser's session: the request's, else the session's own, a plain one that keeps the attributes set on it */
    public HttpSession getHttpSession()
    {
        if (request != null)
            return request.getSession();
        if (httpSession == null)
        {
            Map<String, Object> kept = new java.util.concurrent.ConcurrentHashMap<>();
            httpSession = (HttpSession) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpSession.class}, (p, m, a) ->
            {
                switch (m.getName())
                {
                    case "getAttribute":
                        return kept.get(a[0]);
                    case "setAttribute":
                        return a[1] == null ? kept.remove(a[0]) : kept.put((String) a[0], a[1]);
                    case "removeAttribute":
                        return kept.remove(a[0]);
                    default:
                        return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : m.getReturnType() == long.class ? Long.valueOf(0) : null;
                }
            });
        }
        return httpSession;
    }

    private HttpSession httpSession;

    /** a parameter of the request (getRequest: the one set, else the current event's) */
    public String getRequestParameter(String name)
    {
        return getRequest().getParameter(name);
    }

    public static RequestType getRequestType(HttpServletRequest request)
    {
        return RequestType.SYNC;
    }

    public void handleRequest(HttpServletRequest request, HttpServletResponse response)
    {
        this.request = request;
        this.response = response;
    }

    public Object getAttribute(String name)
    {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value)
    {
        attributes.put(name, value);
    }

    private final WorkflowDirector workflowDirector = new WorkflowDirector();

    /** the session's workflow director */
    public WorkflowDirector getWorkflowDirector()
    {
        return workflowDirector;
    }

    public String getUniqueId()
    {
        return Integer.toHexString(System.identityHashCode(this));
    }

    public String getUISessionID()
    {
        return getUniqueId();
    }

    public String getUISessionUrlParameter()
    {
        return "uisessionid=" + getUniqueId();
    }

    public String getCSRFTokenParameter()
    {
        return "";
    }

    public String getContextPath()
    {
        return "";
    }

    public String getSkinName()
    {
        return "";
    }

    public java.util.Locale getLocale()
    {
        return getUserInfo().getLocale();
    }

    public boolean getDebug()
    {
        return false;
    }

    public boolean getDesignmode()
    {
        return false;
    }

    public boolean getPortalMode()
    {
        return portalMode;
    }

    public void setPortalMode(boolean on)
    {
        portalMode = on;
    }

    public boolean getTipPortalMode()
    {
        return tipPortalMode;
    }

    public void setTipPortalMode(boolean on)
    {
        tipPortalMode = on;
    }

    public boolean getAccessibilityMode()
    {
        return accessibilityMode;
    }

    public void setAccessibilityMode(boolean on)
    {
        accessibilityMode = on;
    }

    public void cleanup()
    {
        apps.clear();
        appStack.clear();
    }

    public void close()
    {
        cleanup();
    }

    public void invalidate()
    {
        cleanup();
    }

    public static void checkResults(psdi.webclient.system.beans.DataBean results, psdi.webclient.system.session.WebClientSession clientSession, psdi.webclient.system.controller.AppInstance app) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public AsyncRequestManager getAsyncRequestManager() throws java.rmi.RemoteException
    {
        return null;
    }

    public psdi.webclient.system.session.WebClientSession getDesignModeWebClientSession() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public AsyncRequestManager getDesignerAsyncRequestManager() throws java.rmi.RemoteException
    {
        return null;
    }

    public boolean getEventsForLogging() throws java.rmi.RemoteException
    {
        return false;
    }

    public java.lang.String getFeaturePack()
    {
        return null;
    }

    /** the address of the screens' requests, to which a link adds its parameters: the request's, else none */
    public String getMaximoRequestURI() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return request == null ? "" : request.getRequestURI();
    }

    public String getMaximoRequestURL()
    {
        return request == null ? "" : request.getRequestURL().toString();
    }

    public void printDebugMessage(int level, java.lang.String message)
    {
    }

    public void setMobile(boolean mobile)
    {
    }

    public void setPerformanceDataHASH(java.lang.String name, long duration) throws java.rmi.RemoteException
    {
    }

    public void setStartCenterCache(java.lang.String key, java.util.Map cache) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void stamp() throws java.rmi.RemoteException
    {
    }

    public void useLeftContextInterval(boolean use)
    {
    }

    public psdi.mbo.MaxMessage getMaxMessage(java.rmi.RemoteException exception) throws java.rmi.RemoteException
    {
        return null;
    }

    public boolean showSystemNavBar(psdi.webclient.system.controller.PageInstance page) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}
