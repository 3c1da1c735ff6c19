// The start of the host stand-in: starts the server (the registry, the database and its tables, the
// registered services), then does the host's part for a user, one typed command a line:
//   list OBJECT [WHERE]                  the records, each with its unique id
//   list OBJECT ID RELATIONSHIP [WHERE]  the records of the record's related set (a tab's rows, read under their owner)
//   add OBJECT ATTR=VALUE ...            a new record through the registered set, saved
//   add OBJECT ID RELATIONSHIP ATTR=VALUE ...  a new record of the record's related set, saved with its owner
//   set OBJECT ID ATTR=VALUE ...         changes a record and saves it
//   set OBJECT ID RELATIONSHIP ID ATTR=VALUE ...  changes a record of the record's related set, saved with its owner
//   status OBJECT ID STATUS [MEMO]       moves a record to a status (its changeStatus, as the change status dialog) and saves it
//   delete OBJECT ID                     deletes a record and saves
//   delete OBJECT ID RELATIONSHIP ID     deletes a record of the record's related set, saved with its owner
//   action NAME OBJECT ID                runs a registered action (else the ACTION record of that name) on a record, as the workflow engine does (handed the
//                                        action's parameter and the record's active workflow instance), saves it and
//                                        prints the warnings it left on the record's set, then the errors it only
//                                        logged (a scheduling add-on's action runs on a project, SKDPROJECT ID)
//   condition NAME OBJECT ID             tests a registered condition on a record
//   cron NAME                            runs a registered crontask once, then prints the errors it only logged
//   event APP TYPE [VALUE]               sends an event to an application's bean (else to the first bean of the page shown
//                                        that has its method); prints what it showed, the address it opened and the warnings it left (a long
//                                        operation's error among them); one no bean takes is system#noevent, one whose :ID names
//                                        nothing of the screen shown system#nocontrol. A screen
//                                        that another command ran after since its own last event opens again, reading its records afresh
//   answer yes|no|cancel|ok              presses a button of the question an event asked: its event runs again
//   call SERVICE METHOD [ARG ...]        calls a registered service's method (as its web service's caller) and prints its answer
//   quit
// A value with spaces goes in double quotes: ATTR="two words".
package psdi.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.tivoli.maximo.skd.skdaction.SKDActionInterface;
import com.ibm.tivoli.maximo.skd.skdaction.SKDDefaultActionContext;

import psdi.common.action.ActionCustomClass;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class Console
{
    private final MXServer server;
    private final UserInfo user;
    private final PrintStream out;
    private SessionContext session;
    /** the applications whose screens no command but their own events (and answers) ran after: they keep what they read */
    private final java.util.Set<String> screens = new java.util.HashSet<>();
    /** the boundary between the parts of a form a file is uploaded in */
    private static final String BOUNDARY = "----ConsoleUploadBoundary7e1f";
    /** the fewest words of each command */
    private static final Map<String, Integer> WORDS = Map.ofEntries(Map.entry("list", 2), Map.entry("add", 2), Map.entry("set", 3), Map.entry("status", 4),
        Map.entry("delete", 3), Map.entry("action", 4), Map.entry("condition", 4), Map.entry("cron", 2), Map.entry("event", 3), Map.entry("answer", 2), Map.entry("call", 3), Map.entry("rows", 2));

    public Console(String userName, PrintStream out) throws Exception
    {
        this.server = MXServer.getMXServer();
        this.user = server.getUserInfo(userName);
        this.out = out;
    }

    public static void main(String[] args) throws Exception
    {
        Console c = new Console(args.length > 0 ? args[0] : MXServer.SYSTEM_USER, System.out);
        c.personOfUser();
        // -Dcontrolservlet.port=PORT: the host's control servlet answers the applets from the start's screens on that port
        if (System.getProperty("controlservlet.port") != null)
            psdi.webclient.servlet.ControlInterfaceServlet.serve("127.0.0.1", Integer.parseInt(System.getProperty("controlservlet.port")));
        // -Dcloud.port=PORT: the cloud of the cloud API (PMRDPBCAPI), the stand-in on this machine on that port (0: a free one), its channel PMRDPRBCAPI pointed at it
        if (System.getProperty("cloud.port") != null)
            cloud.CloudServer.point(cloud.CloudServer.serve("127.0.0.1", Integer.getInteger("cloud.port")).url());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        System.out.print("> ");
        while ((line = in.readLine()) != null)
        {
            if (line.trim().equals("quit"))
                break;
            c.run(line);
            System.out.print("> ");
        }
        // quit shuts the server down, as the host's ends its process: the threads its jobs left running end with it
        // (the configuration traversal's workers, TraversalManager, that wait for work until they are interrupted)
        System.exit(0);
    }

    /** a host's user has a person (MAXUSER.PERSONID; the carts' screen reads it, PmScCRSet): the start gives its user one of its person id
     *  where PERSON has none, of its status's default, a seed apart from the records' sequence (a negative unique id, as the registry's) */
    public void personOfUser() throws Exception
    {
        MboSetInfo person = server.getRegistry().getObject("PERSON");
        if (person == null || !person.isPersistent())
            return;
        java.sql.Connection db = server.getDBManager().getSystemConnection();
        String id = person.getUniqueIDName(), table = person.getTable();
        try (java.sql.PreparedStatement ps = db.prepareStatement("SELECT COUNT(CASE WHEN PERSONID = ? THEN 1 END), MIN(" + id + ") FROM " + table))
        {
            ps.setString(1, user.getPersonId());
            java.sql.ResultSet rs = ps.executeQuery();
            rs.next();
            if (rs.getInt(1) > 0)
                return;
            psdi.mbo.MboValueInfo status = person.getMboValueInfo("STATUS"); // with its status's default (ACTIVE), as a person added has it
            try (java.sql.PreparedStatement insert = db.prepareStatement("INSERT INTO " + table + " (" + id + ", PERSONID" + (status != null ? ", STATUS" : "") + ") VALUES (?, ?" + (status != null ? ", ?" : "") + ")"))
            {
                insert.setLong(1, Math.min(rs.getLong(2), 0) - 1);
                insert.setString(2, user.getPersonId());
                if (status != null)
                    insert.setString(3, status.getDefaultValue());
                insert.executeUpdate();
            }
        }
    }

    /** runs one command; an error of the business layer is printed, not thrown */
    public void run(String line)
    {
        List<String> t = tokens(line);
        if (t.isEmpty() || t.get(0).startsWith("#"))
            return;
        if (t.size() < WORDS.getOrDefault(t.get(0), 1))
        {
            out.println("missing words in: " + line);
            return;
        }
        if (!List.of("event", "answer", "list", "rows").contains(t.get(0)))
            screens.clear(); // a command that may change records: a screen kept reads them again at its next event
        try
        {
            switch (t.get(0))
            {
                case "list":
                    if (t.size() > 3 && t.get(2).matches("-?\\d+") && t.get(3).matches("[\\w$.]+")) // a tab's rows, under their owner
                    {
                        MboSetRemote tab = record(t.get(1), t.get(2)).getMboSet(t.get(3));
                        if (tab instanceof psdi.mbo.NonPersistentMboSetRemote) // rows kept nowhere: its setup() makes them, as its table does (DataBean)
                            ((psdi.mbo.NonPersistentMboSetRemote) tab).setup();
                        list(tab, t.size() > 4 ? String.join(" ", t.subList(4, t.size())) : null);
                    }
                    else
                        list(server.getMboSet(t.get(1), user), t.size() > 2 ? String.join(" ", t.subList(2, t.size())) : null);
                    break;
                case "add":
                {
                    if (t.size() > 3 && t.get(2).matches("-?\\d+") && !t.get(3).contains("="))
                    {
                        MboRemote owner = record(t.get(1), t.get(2));
                        MboRemote m = owner.getMboSet(t.get(3)).addAtEnd(); // as a tab's table adds its new row (DataBean.insert)
                        setValues(m, siteFirst(t.subList(4, t.size())));
                        top(owner).getThisMboSet().save();
                        out.println("added " + m.getName() + " " + m.getUniqueIDValue() + " to " + t.get(1) + " " + t.get(2));
                        break;
                    }
                    MboSetRemote s = server.getMboSet(t.get(1), user);
                    atSite((MboSet) s, t.subList(2, t.size()));
                    MboRemote m = s.add();
                    setValues(m, siteFirst(t.subList(2, t.size())));
                    s.save();
                    out.println("added " + t.get(1) + " " + m.getUniqueIDValue());
                    break;
                }
                case "status":
                {
                    MboRemote m = record(t.get(1), t.get(2));
                    try
                    {
                        if (m instanceof psdi.app.asset.AssetRemote) // an asset's status dialog: its own move, none of its options chosen
                            ((psdi.app.asset.AssetRemote) m).changeStatus(t.get(3), false, false, false, false);
                        else if (!(m instanceof StatefulMboRemote))
                            throw new psdi.util.MXApplicationException("system", "nostatus", new Object[] {t.get(1)});
                        else if (t.get(3).trim().isEmpty()) // the dialog's new status is required: none is refused before the record's changeStatus runs
                            throw new psdi.util.MXApplicationException("system", "null", new Object[] {m.getName(), "STATUS"});
                        else
                            ((StatefulMboRemote) m).changeStatus(t.get(3), server.getDate(), t.size() > 4 ? String.join(" ", t.subList(4, t.size())) : null);
                    }
                    finally // as a CI's status dialog ends each execute (PmCfgCIChangeStatusBean): the CIs its move skipped are forgotten
                    {
                        if (java.util.Arrays.stream(m.getClass().getMethods()).anyMatch(c -> c.getName().equals("clearStatusChangeFields") && c.getParameterCount() == 0))
                            m.getClass().getMethod("clearStatusChangeFields").invoke(m);
                    }
                    m.getThisMboSet().save();
                    out.println("moved " + t.get(1) + " " + t.get(2) + " to " + m.getString("STATUS"));
                    for (MXException w : m.getThisMboSet().getWarnings()) // the warnings it left, as the dialog shows them (a CI kept out of a baseline's)
                        out.println("warning " + w.getMessage());
                    break;
                }
                case "set":
                {
                    if (t.size() > 4 && !t.get(3).contains("=") && t.get(4).matches("-?\\d+")) // a tab's row, changed under its owner
                    {
                        MboRemote owner = record(t.get(1), t.get(2));
                        MboRemote m = related(owner, t.get(3), t.get(4));
                        setValues(m, t.subList(5, t.size()));
                        top(owner).getThisMboSet().save();
                        out.println("saved " + m.getName() + " " + t.get(4) + " of " + t.get(1) + " " + t.get(2));
                        break;
                    }
                    MboRemote m = record(t.get(1), t.get(2));
                    setValues(m, t.subList(3, t.size()));
                    m.getThisMboSet().save();
                    out.println("saved " + t.get(1) + " " + t.get(2));
                    break;
                }
                case "delete":
                {
                    if (t.size() > 4) // a tab's row, deleted under its owner
                    {
                        MboRemote owner = record(t.get(1), t.get(2));
                        MboRemote m = related(owner, t.get(3), t.get(4));
                        m.delete();
                        top(owner).getThisMboSet().save();
                        out.println("deleted " + m.getName() + " " + t.get(4) + " of " + t.get(1) + " " + t.get(2));
                        break;
                    }
                    MboRemote m = record(t.get(1), t.get(2));
                    m.delete();
                    m.getThisMboSet().save();
                    out.println("deleted " + t.get(1) + " " + t.get(2));
                    break;
                }
                case "action":
                {
                    // a registered action, else one of the ACTION table (as a user makes them), which the workflow engine runs by its name
                    MboRemote row = server.getRegistry().actions.containsKey(t.get(1).toUpperCase()) ? null : actionRow(t.get(1));
                    HostRegistry.Entry e = row != null ? new HostRegistry.Entry(t.get(1).toUpperCase(), "", List.of()) : entry(server.getRegistry().actions, t.get(1));
                    MboRemote m = record(t.get(2), t.get(3));
                    Object o = row != null ? row : Class.forName(e.className).getConstructor().newInstance();
                    if (o instanceof SKDActionInterface)
                    {
                        out.println("ran " + e.name + ": " + scheduling((SKDActionInterface) o, e.name, m));
                        break;
                    }
                    // as the workflow engine hands it: the action's parameter, then the record's active workflow instance; or
                    // then the arguments typed after the record, as a caller hands them (executeAction(record, ARGUMENTS))
                    List<Object> params = new ArrayList<>();
                    params.add(String.join(" ", e.params));
                    List<MboSetRemote> sets = new ArrayList<>();
                    for (String a : t.subList(4, t.size()))
                        params.add(argument(a, sets));
                    MboRemote instance = t.size() > 4 ? null : ((psdi.workflow.WorkFlowServiceRemote) server.lookup("WORKFLOW")).getActiveInstances(m).getMbo(0);
                    if (instance != null)
                        params.add(instance);
                    PrintStream err = keepLogged();
                    try
                    {
                        if (row != null) // the action hands its own parameter first
                            ((psdi.common.action.ActionRemote) row).executeAction(m, params.subList(1, params.size()).toArray());
                        else
                            ((ActionCustomClass) o).applyCustomAction(m, params.toArray());
                        m.getThisMboSet().save();
                        if (instance != null) // the engine's transaction keeps what the action changed on its instance
                            instance.getThisMboSet().save();
                        out.println("ran " + e.name);
                        for (MboSetRemote handed : sets) // what the action put in a set it was handed
                            list(handed, null);
                    }
                    finally
                    {
                        printLogged(err);
                    }
                    for (MXException w : m.getThisMboSet().getWarnings())
                        out.println("warning " + w.getMessage());
                    break;
                }
                case "condition":
                {
                    HostRegistry.Entry e = entry(server.getRegistry().conditions, t.get(1));
                    MboRemote m = record(t.get(2), t.get(3));
                    CustomCondition c = (CustomCondition) Class.forName(e.className).getConstructor().newInstance();
                    out.println(e.name + " is " + c.evaluateCondition(m, null));
                    // as the workflow engine's transaction keeps what a condition node makes (a record, a status)
                    m.getThisMboSet().save();
                    break;
                }
                case "cron":
                {
                    HostRegistry.Entry e = entry(server.getRegistry().crontasks, t.get(1));
                    SimpleCronTask task = (SimpleCronTask) Class.forName(e.className).getConstructor().newInstance();
                    Map<String, String> params = new HashMap<>();
                    for (String p : e.params)
                        params.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
                    task.setup(e.name, params);
                    PrintStream err = keepLogged();
                    try
                    {
                        task.runOnce();
                        out.println("ran " + e.name);
                    }
                    finally
                    {
                        printLogged(err);
                    }
                    break;
                }
                case "rows": // the rows a screen shows: APP its list (the application's records as its list tab narrows them), APP:ID a table's or dialog's
                {
                    openSession();
                    String[] aim = t.get(1).split(":", 2);
                    AppInstance app = screens.contains(aim[0].toLowerCase()) ? session.openApp(aim[0]) : session.reopenApp(aim[0]);
                    psdi.webclient.system.beans.DataBean bean = aim.length > 1 ? app.getDataBean(aim[1]) : app.getResultsBean() != null ? app.getResultsBean() : app.getAppBean();
                    if (bean == null)
                        throw new psdi.util.MXApplicationException("system", "nocontrol", new Object[] {aim[1], app.getId()});
                    for (int i = 0; bean.getMbo(i) != null; i++)
                        out.println(fields(bean.getMbo(i)));
                    break;
                }
                case "event":
                {
                    openSession();
                    // as a user who opens it again, a screen that another command ran after reads its records afresh
                    // APP:ID aims it at a control or dialog of the screen, as its button is; a setvalue's VALUE is ATTRIBUTE=VALUE, the field changed,
                    // a filterrows' the filter typed in the table's filter row, a date's (2039-03-04) the day clicked on a calendar, as its control sends it
                    // a last word ?NAME=VALUE&… is the request's parameters, as a page or an applet sends them with the event (the canvas's nodeid)
                    String query = t.size() > 3 && t.get(t.size() - 1).startsWith("?") ? t.remove(t.size() - 1).substring(1) : "";
                    // a word @FILE before it uploads that file with the event, as a dialog's file control posts it: a multipart form, its file part the file's name and bytes
                    String upload = t.size() > 3 && t.get(t.size() - 1).startsWith("@") ? t.remove(t.size() - 1).substring(1) : null;
                    String[] aim = t.get(1).split(":", 2);
                    AppInstance app = screens.contains(aim[0].toLowerCase()) ? session.openApp(aim[0]) : session.reopenApp(aim[0]);
                    Object value = t.size() < 4 ? null : t.get(2).matches("(?i)setvalue|filterrows") ? t.get(3).split("=", 2)
                        : t.get(3).matches("\\d{4}-\\d\\d-\\d\\d") ? java.util.GregorianCalendar.from(java.time.LocalDate.parse(t.get(3)).atStartOfDay(java.time.ZoneId.systemDefault())) : t.get(3);
                    WebClientEvent sent = new WebClientEvent(t.get(2), aim.length > 1 ? aim[1] : app.getId(), value, session);
                    for (String pair : query.isEmpty() ? new String[0] : query.split("&"))
                        sent.addParameter(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
                    if (upload != null)
                    {
                        java.io.ByteArrayOutputStream form = new java.io.ByteArrayOutputStream();
                        form.writeBytes(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"importfile\"; filename=\"" + upload + "\"\r\n\r\n").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                        form.writeBytes(java.nio.file.Files.readAllBytes(java.nio.file.Path.of(upload)));
                        form.writeBytes(("\r\n--" + BOUNDARY + "--\r\n").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                        sent.setBody("multipart/form-data; boundary=" + BOUNDARY, form.toByteArray());
                    }
                    String opened = app.getOpenedURL();
                    MboSetRemote set = app.getAppBean().getMboSet(); // the screen's set: the warnings its records leave on it are shown too
                    int before = set == null ? 0 : set.getWarnings().length;
                    // a dialog's bean aimed at (one not of the main page), or the dialog shown (an event aimed at the application goes to its bean where
                    // that has the method): the warnings its code leaves on the dialog's own set are shown too
                    psdi.webclient.system.controller.PageInstance page = app.getCurrentPage();
                    psdi.webclient.system.beans.DataBean dialog = aim.length > 1 ? (app.getPageBeans("main").contains(app.getDataBean(aim[1])) ? null : app.getDataBean(aim[1]))
                        : page.getId().equalsIgnoreCase("main") ? null : app.getDataBean(page.getId());
                    String tab = page.tabGoneTo();
                    // aimed at a table shown, it is sent from the row the table shows (moved with nextrow, prevrow), as that row's button sends it
                    psdi.webclient.system.beans.DataBean from = aim.length > 1 ? app.getDataBean(aim[1]) : null;
                    if (from != null && from != app.getAppBean() && (app.getPageBeans("main").contains(from) || app.getPageBeans(page.getId()).contains(from)) && from.getCurrentRow() >= 0)
                        sent.setRow(from.getCurrentRow());
                    WebClientRuntime.sendEvent(sent);
                    screens.clear(); // what it changed the other screens read again
                    screens.addAll(java.util.Arrays.asList(app.getId(), session.getCurrentAppId()));
                    java.util.List<MXException> passed = session.getWarnings(); // the set's warnings its code handed the session are shown once
                    shown();
                    MXException[] left = set == null ? new MXException[0] : set.getWarnings();
                    for (int i = before; i < left.length; i++)
                        if (!passed.contains(left[i]))
                            out.println("warning " + left[i].getMessage());
                    if (set instanceof psdi.mbo.MboSet) // shown: the screen's set keeps them no longer (the next record's dialog shows its own)
                        ((psdi.mbo.MboSet) set).clearWarnings();
                    MboSetRemote own = dialog == null || app.aimedAtNothing(sent) ? null : dialog.getMboSetHeld(); // the set it holds: a closed dialog's bean is not set up again (its code makes rows)
                    if (own != set && own instanceof psdi.mbo.MboSet) // shown once: the dialog's set keeps them no longer
                    {
                        for (MXException w : own.getWarnings())
                            out.println("warning " + w.getMessage());
                        ((psdi.mbo.MboSet) own).clearWarnings();
                    }
                    if (app.getOpenedURL() != opened) // a browser window the event opened (openURL keeps the address given, a new one each call)
                        out.println("opened " + app.getOpenedURL());
                    String wrote = session.written(); // what it answered the page alone, written into the response (the chat's launch)
                    if (wrote != null)
                        out.println("wrote " + wrote);
                    if (session.getCurrentApp() != app && session.getCurrentApp().getAppBean().getMbo() != null) // an application the event opened, on its record
                    {
                        out.println("shows " + session.getCurrentAppId() + " " + session.getCurrentApp().getAppBean().getMbo().getUniqueIDValue());
                        if (session.getCurrentApp().getCurrentPage() != null && !session.getCurrentApp().getCurrentPage().tabGoneTo().equals("insert")) // on the tab the event that followed moved it to (changetab)
                            out.println("on tab " + session.getCurrentApp().getCurrentPage().tabGoneTo());
                        MboSetRemote records = session.getCurrentApp().getAppBean().getMboSet(); // and the warnings the event that followed left on its records (an action)
                        for (MXException w : records == set ? new MXException[0] : records.getWarnings())
                            out.println("warning " + w.getMessage());
                        if (records != set && records instanceof psdi.mbo.MboSet)
                            ((psdi.mbo.MboSet) records).clearWarnings();
                    }
                    if (app.getCurrentPage() == page && !page.tabGoneTo().equals(tab)) // the tab the event moved the page to (gotoTab: REFRESH back to the tab remembered)
                        out.println("on tab " + page.tabGoneTo());
                    if (app.aimedAtNothing(sent)) // its id names nothing of the screen shown
                        throw new psdi.util.MXApplicationException("system", "nocontrol", new Object[] {aim[1], app.getId()});
                    if (app.tookNoBean(sent)) // neither the app's bean nor one of the page shown has its method
                        throw new psdi.util.MXApplicationException("system", "noevent", new Object[] {t.get(2), app.getId()});
                    out.println("sent " + t.get(2) + " to " + app.getId());
                    break;
                }
                case "answer":
                {
                    int button = java.util.Arrays.asList("ok", "cancel", "yes", "no").indexOf(t.get(1).toLowerCase());
                    if (session == null || button < 0 || !session.answer(2 << button))
                        throw new psdi.util.MXApplicationException("system", "noquestion", new Object[] {t.get(1)});
                    shown();
                    out.println("answered " + t.get(1));
                    break;
                }
                case "call":
                {
                    Object service = server.lookup(t.get(1));
                    java.lang.reflect.Method m = java.util.Arrays.stream(service.getClass().getMethods()).filter(x -> x.getName().equals(t.get(2)) && x.getParameterCount() == t.size() - 3).findFirst()
                        .orElseThrow(() -> new psdi.util.MXApplicationException("system", "nomethod", new Object[] {t.get(1), t.get(2)}));
                    Object[] args = new Object[t.size() - 3];
                    for (int i = 0; i < args.length; i++) // a typed argument as the method's parameter takes it
                        args[i] = argument(m.getParameterTypes()[i], t.get(3 + i));
                    try
                    {
                        Object answer = m.invoke(service, args);
                        out.println("called " + t.get(2) + (answer == null || answer instanceof MboSetRemote ? "" : ": " + (answer instanceof MboRemote ? fields((MboRemote) answer) : answer)));
                        if (answer instanceof MboSetRemote) // a set answered: its records, as list prints them
                            list((MboSetRemote) answer, null);
                    }
                    catch (java.lang.reflect.InvocationTargetException e)
                    {
                        throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                    }
                    break;
                }
                default:
                    out.println("unknown command " + t.get(0));
            }
        }
        catch (MXException e)
        {
            out.println("error " + e.getMessage());
        }
        catch (Exception e)
        {
            out.println("failed " + e);
        }
    }

    /** an action's argument: a record typed OBJECT:ID, a new set of an object OBJECT: (kept in sets), else the text */
    private Object argument(String text, List<MboSetRemote> sets) throws Exception
    {
        int colon = text.indexOf(':');
        String object = text.substring(0, Math.max(colon, 0)).toUpperCase();
        if (colon < 1 || server.getRegistry().getObject(object) == null)
            return text;
        if (colon < text.length() - 1)
            return record(object, text.substring(colon + 1));
        sets.add(server.getMboSet(object, user));
        return sets.get(sets.size() - 1);
    }

    /** a typed argument as a parameter of that type takes it: text; true or false; a whole or decimal number; a date as add takes one
     *  (2026-03-15, "2026-03-15 08:00"); a list or array of values separated by commas (chg1,chg2; "" none); a map of NAME=VALUE pairs so
     *  separated; a user by the login that signs in */
    private Object argument(Class<?> type, String text) throws Exception
    {
        if (type == String.class)
            return text;
        if (type == boolean.class || type == Boolean.class)
            return Boolean.valueOf(text);
        if (type == int.class || type == Integer.class)
            return Integer.valueOf(text);
        if (type == long.class || type == Long.class)
            return Long.valueOf(text);
        if (type == double.class || type == Double.class)
            return Double.valueOf(text);
        if (type == java.util.Date.class)
        {
            for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "MM/dd/yyyy HH:mm", "MM/dd/yyyy"})
            {
                java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(f, java.util.Locale.ENGLISH);
                df.setLenient(false);
                java.text.ParsePosition at = new java.text.ParsePosition(0);
                java.util.Date d = df.parse(text, at);
                if (d != null && at.getIndex() == text.length())
                    return d;
            }
            throw new psdi.util.MXApplicationException("system", "notvalid", new Object[] {text, "DATE"});
        }
        List<String> values = text.isEmpty() ? new ArrayList<>() : new ArrayList<>(java.util.Arrays.asList(text.split(",")));
        if (type.isAssignableFrom(ArrayList.class))
            return values;
        if (type.isArray()) // an array of the values, each as its element's type takes it
        {
            Object array = java.lang.reflect.Array.newInstance(type.getComponentType(), values.size());
            for (int i = 0; i < values.size(); i++)
                java.lang.reflect.Array.set(array, i, argument(type.getComponentType(), values.get(i)));
            return array;
        }
        if (type.isAssignableFrom(HashMap.class))
        {
            Map<String, String> map = new HashMap<>();
            for (String v : values)
                map.put(v.substring(0, Math.max(v.indexOf('='), 0)), v.substring(v.indexOf('=') + 1));
            return map;
        }
        if (type == UserInfo.class)
            return server.getUserInfo(text);
        return text;
    }

    /** what a crontask or action writes to the error stream as it runs (a stack trace it only logs), kept as it goes on */
    private java.io.ByteArrayOutputStream logged;

    private PrintStream keepLogged()
    {
        PrintStream err = System.err;
        logged = new java.io.ByteArrayOutputStream();
        System.setErr(new PrintStream(new java.io.OutputStream()
        {
            public void write(int b)
            {
                err.write(b);
                logged.write(b);
            }

            public void write(byte[] b, int off, int len)
            {
                err.write(b, off, len);
                logged.write(b, off, len);
            }
        }, true));
        return err;
    }

    /** the errors it logged, after what it printed: each exception of its stack traces, or of a logger's line that ends with it after
     *  EXCEPTION (the parts' log helpers' logException), as error GROUP#KEY [PARAMETERS], another as failed EXCEPTION */
    private void printLogged(PrintStream err)
    {
        System.setErr(err);
        for (String line : logged.toString().split("\\R"))
        {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:.* EXCEPTION )?([\\w$.]+(?:Exception|Error))(?::\\s*(.*))?").matcher(line);
            if (!m.matches())
                continue;
            boolean business;
            try
            {
                business = MXException.class.isAssignableFrom(Class.forName(m.group(1)));
            }
            catch (ClassNotFoundException e)
            {
                business = false;
            }
            out.println(business ? "error " + m.group(2) : "failed " + line.substring(m.start(1)));
        }
    }

    /** prints what the event showed: its messages, then the warnings it left (a long operation's error among them), as the host's request shows them */
    private void shown()
    {
        for (String m : session.getMessages())
            out.println(m);
        session.getMessages().clear();
        for (MXException w : session.getWarnings())
            out.println("warning " + w.getMessage());
        session.handleMXWarnings(true); // shown: the session keeps them no longer
        session.getMessages().clear();
    }

    /** the scheduling add-on's part: runs its action on a project (the record), in a context naming the action, the project and the user */
    private Object scheduling(SKDActionInterface action, String name, MboRemote project) throws Exception
    {
        SKDDefaultActionContext context = new SKDDefaultActionContext();
        context.setActionName(name);
        context.setObjectName(project.getName());
        context.setSKDObjectName(project.getName());
        context.setProjectId(Long.toString(project.getUniqueIDValue()));
        context.setUserInfo(user);
        action.setSKDActionContext(context);
        return action.executeAction(null);
    }

    /** the ACTION record of that name, else system#notregistered */
    private MboRemote actionRow(String name) throws Exception
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(user, "action = :1");
        sql.setObject(1, "ACTION", "ACTION", name.toUpperCase());
        MboSetRemote s = server.getMboSet("ACTION", user);
        s.setWhere(sql.format());
        if (s.getMbo(0) == null)
            throw new psdi.util.MXApplicationException("system", "notregistered", new Object[] {name});
        return s.getMbo(0);
    }

    private static HostRegistry.Entry entry(Map<String, HostRegistry.Entry> m, String name) throws MXException
    {
        HostRegistry.Entry e = m.get(name.toUpperCase());
        if (e == null)
            throw new psdi.util.MXApplicationException("system", "notregistered", new Object[] {name});
        return e;
    }

    private MboRemote record(String object, String id) throws Exception
    {
        MboSetRemote s = server.getMboSet(object, user);
        s.setWhere(((MboSet) s).getMboSetInfo().getUniqueIDName() + " = " + Long.parseLong(id));
        MboRemote m = s.moveFirst(); // the record its set's current one, as its screen opens it
        if (m == null)
            throw new psdi.util.MXApplicationException("system", "norecord", new Object[] {object, id});
        MboRemote row = tabRow(object.toUpperCase(), id);
        return row != null ? row : m;
    }

    /** the record a tab's row is shown under, as its screen's SAVE saves it */
    private static MboRemote top(MboRemote m) throws Exception
    {
        return m.getOwner() == null ? m : top(m.getOwner());
    }

    /** a record no application opens, shown as a row of its owner's tab (a relationship joining fields of the same names):
     *  that row, reached through the owner, its set's current one, as the tab shows it; else null */
    private MboRemote tabRow(String object, String id) throws Exception
    {
        HostRegistry r = server.getRegistry();
        for (HostRegistry.Entry app : r.apps.values())
            if (app.params.get(0).equals(object))
                return null;
        for (HostRegistry.Entry app : r.apps.values())
            for (HostRegistry.Entry tab : r.controls.getOrDefault(app.name, List.of()))
            {
                psdi.mbo.MboSetInfo info = r.getObject(app.params.get(0));
                psdi.mbo.RelationInfo rel = info == null || !tab.params.get(1).isEmpty() ? null : info.getRelationInfo(tab.params.get(0));
                if (rel == null || !rel.getDest().equalsIgnoreCase(object)
                        || !rel.getSqlExpr().toLowerCase().matches("(\\w+ = :\\w+)(( and )\\w+ = :\\w+)*")
                        || !java.util.Arrays.stream(rel.getSqlExpr().toLowerCase().split(" and ")).allMatch(c -> c.split(" = :")[0].equals(c.split(" = :")[1])))
                    continue;
                MboSetRemote owners = server.getMboSet(app.params.get(0), user);
                for (int i = 0; owners.getMbo(i) != null; i++)
                    for (int j = 0; owners.getMbo(i).getMboSet(rel.getName()).getMbo(j) != null; j++)
                        if (owners.getMbo(i).getMboSet(rel.getName()).getMbo(j).getUniqueIDValue() == Long.parseLong(id))
                            return related(owners.moveTo(i), rel.getName(), id);
            }
        return null;
    }

    /** the record of that unique id in the owner's related set, its current one, as its tab shows it */
    private MboRemote related(MboRemote owner, String relationship, String id) throws Exception
    {
        MboSetRemote s = owner.getMboSet(relationship);
        for (int i = 0; s.getMbo(i) != null; i++)
            if (s.getMbo(i).getUniqueIDValue() == Long.parseLong(id))
                return s.moveTo(i);
        throw new psdi.util.MXApplicationException("system", "norecord", new Object[] {relationship, id});
    }

    private void setValues(MboRemote m, List<String> assignments) throws Exception
    {
        for (String a : assignments)
        {
            int eq = a.indexOf('=');
            if (a.substring(eq + 1).trim().isEmpty() && m.getMboSetInfo().getMboValueInfo(a.substring(0, eq)) != null && m.getMboValueData(a.substring(0, eq)).isRequired())
                throw new psdi.util.MXApplicationException("system", "null", new Object[] {m.getName(), a.substring(0, eq).toUpperCase()}); // a required field cleared: refused as its screen refuses it, before the record's code reads it
            if (!smartFilled(m, a.substring(0, eq), a.substring(eq + 1), true))
                m.setValue(a.substring(0, eq), a.substring(eq + 1));
        }
    }

    /** a value typed in a field not stored, or a name typed for an id (MAXTableDomain.namesAnId, stored or not, as the screen's setvalue
     *  takes it alone), whose lookup's key map fills the record, that names one record of its list alone (of
     *  several, one of the record's organisation, its owner's where it has none, as its user picks it): that record fills it, as the
     *  screen's smart fill does (a licence's core multiplier group typed by its name gives its id too; a related licence's number; a
     *  ticket's classification typed by its CLASSIFICATIONID its class) */
    public static boolean smartFilled(MboRemote m, String attribute, String value, boolean unstoredToo) throws Exception
    {
        if (value.isEmpty() || !(m instanceof psdi.mbo.Mbo))
            return false;
        boolean stored = !unstoredToo || ((psdi.mbo.Mbo) m).getMboValue(attribute).getMboValueInfo().isPersistent();
        for (psdi.mbo.MboValueListener l : ((psdi.mbo.Mbo) m).getMboValue(attribute).<psdi.mbo.MboValueListener[]>getListeners())
            if (l instanceof psdi.mbo.MAXTableDomain && l.hasList() && (!stored || ((psdi.mbo.MAXTableDomain) l).namesAnId()))
            {
                MboSetRemote s = ((psdi.mbo.MAXTableDomain) l).smartFill(value, true);
                MboRemote org = m.getMboSetInfo().getAttribute("ORGID") != null ? m : m.getOwner();
                if (s != null && s.hasQbe() && s.count() > 1 && s.getMboSetInfo().getAttribute("ORGID") != null && org != null
                        && org.getMboSetInfo().getAttribute("ORGID") != null && !org.isNull("ORGID"))
                {
                    s.setQbe("ORGID", org.getString("ORGID"));
                    s.reset();
                }
                if (s == null || !s.hasQbe() || s.count() != 1)
                    return false;
                ((psdi.mbo.MAXTableDomain) l).setValueFromLookup(s.getMbo(0));
                return true;
            }
        return false;
    }

    /** a new record's values, its site and organization first (as a record made at a site has it when it is added: the set's insert site) */
    private static List<String> siteFirst(List<String> assignments)
    {
        List<String> res = new ArrayList<>(assignments);
        res.sort(java.util.Comparator.comparing(a -> !a.toUpperCase().matches("(SITEID|ORGID)=.*")));
        return res;
    }

    /** a record kept at a site (its SITEID required) is made at the site typed: the set's insert site and organisation, as it has them before its add() */
    private static void atSite(MboSet s, List<String> assignments)
    {
        MboValueInfo site = s.getMboSetInfo().getAttribute("SITEID");
        for (String a : site != null && site.isRequired() ? assignments : List.<String>of())
            if (a.toUpperCase().startsWith("SITEID="))
                s.setInsertSite(a.substring(7).toUpperCase());
            else if (a.toUpperCase().startsWith("ORGID="))
                s.setInsertOrg(a.substring(6).toUpperCase());
    }

    private void list(MboSetRemote s, String where) throws Exception
    {
        if (where != null)
        {
            s.setWhere(where);
            s.reset();
        }
        for (int i = 0; s.getMbo(i) != null; i++)
            out.println(fields(s.getMbo(i)));
    }

    /** the user's session of screens, opened at its first screen */
    private void openSession() throws Exception
    {
        if (session == null)
        {
            session = new SessionContext(user);
            // the control servlet finds the start's screens by the user's login (an applet's uisessionid=LOGIN)
            psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null).addWebClientSession(user.getLoginID(), session);
        }
    }

    /** a record's unique id and its fields that hold a value: those it stores (all, of a record stored nowhere, as a service's answer) */
    private static String fields(MboRemote m) throws Exception
    {
        MboSetInfo info = ((MboSet) m.getThisMboSet()).getMboSetInfo();
        StringBuilder b = new StringBuilder(Long.toString(m.getUniqueIDValue()));
        for (MboValueInfo a : info.attributes.values())
            if ((a.isPersistent() || !info.isPersistent()) && !m.isNull(a.getName()))
                b.append("  ").append(a.getName()).append('=').append(m.getString(a.getName()));
        return b.toString();
    }

    static List<String> tokens(String line)
    {
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : line.trim().toCharArray())
        {
            if (c == '"')
            {
                quoted = !quoted;
                any = true;
            }
            else if (Character.isWhitespace(c) && !quoted)
            {
                if (any)
                    res.add(cur.toString());
                cur.setLength(0);
                any = false;
            }
            else
            {
                cur.append(c);
                any = true;
            }
        }
        if (any)
            res.add(cur.toString());
        return res;
    }
}
