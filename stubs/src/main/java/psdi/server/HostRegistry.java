// Part of the host stand-in: reads the host's metadata, which the real host keeps in its database, from
// plain text files on the class path (registry/*.reg, one file a part). A line a fact:
//   object NAME SETCLASS [table=TABLE [where=CONDITION-OF-ITS-OWN-ROWS] [uniqueid=ATTRIBUTE] | nonpersistent]
//        (an object with a where= is a view of TABLE: it has the attributes of the object TABLE it does not declare)
//   attr OBJECT ATTRIBUTE TYPE [LENGTH[,SCALE]] [required] [key] [nonpersistent] [class=FIELDCLASS] [default=VALUE] [domain=DOMAINID] [title=TITLE]
//        (a later line of the attribute without class= or domain= keeps the field class and domain an earlier one gave)
//   rel OBJECT RELATIONSHIP CHILDOBJECT WHERE-CLAUSE
//   domain DOMAINID VALUE [INTERNALVALUE] [default] [description=TEXT]      (a domain or default value with spaces in double quotes)
//   alndomain DOMAINID VALUE [VALUEID] [description=TEXT]      (a value of an ALN domain, a row of ALNDOMAIN; its id DOMAINID|VALUE)
//   crossover DOMAINID OBJECT "WHERE" FIELD[:DESTFIELD]...      (a value must name a record of OBJECT, whose fields it copies)
//   classification CLASSSTRUCTUREID ATTRIBUTE[:DATATYPE]...      (a classification and its specification's attributes, ALN where no type is given)
//   row OBJECT ATTRIBUTE=VALUE...      (a row of the object's table, made with the schema: data shipped with the program)
//   action NAME CLASS [PARAMETER...]      condition NAME CLASS      service NAME CLASS
//   crontask NAME CLASS [PARAMETER=VALUE...]      app NAME OBJECT BEANCLASS [dialog]      property NAME VALUE
//   message GROUP KEY BUTTON...      (a message box with buttons, yes no cancel ok: an error of that message is a question)
//   control APP ID BEANCLASS [RELATIONSHIP] [datasrc=ID] [dialog=ID] [NAME=VALUE...]      (a table or control of an app's screen, whose bean
//        its beans read by id: over the relationship of its data source's record, the app's bean unless datasrc names another
//        control; on the main page, or in the dialog named, made as that dialog opens; a dialog's own bean is the control of its id;
//        a control's or component's other properties NAME=VALUE)
// Files named by the system property host.registry (separated by the path separator) are read after them.
package psdi.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.jar.JarEntry;

import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;

public class HostRegistry
{
    /** a registered class with its parameters, for actions and crontasks */
    public static class Entry
    {
        public final String name;
        public final String className;
        public final List<String> params;

        Entry(String name, String className, List<String> params)
        {
            this.name = name;
            this.className = className;
            this.params = params;
        }
    }

    public final Map<String, MboSetInfo> objects = new LinkedHashMap<>();
    public final Map<String, Entry> actions = new LinkedHashMap<>();
    public final Map<String, Entry> conditions = new LinkedHashMap<>();
    public final Map<String, Entry> services = new LinkedHashMap<>();
    public final Map<String, Entry> crontasks = new LinkedHashMap<>();
    /** app name to its main object (first parameter) and its bean class */
    public final Map<String, Entry> apps = new LinkedHashMap<>();
    /** domain id to its values: {value, internal value, "default" or "", description} */
    public final Map<String, List<String[]>> domains = new LinkedHashMap<>();
    /** ALN domain id to its values: {value, value id, description} */
    public final Map<String, List<String[]>> alnDomains = new LinkedHashMap<>();
    /** crossover domain id to its object, where clause and fields copied (SOURCE or SOURCE:DEST) */
    public final Map<String, List<String>> crossovers = new LinkedHashMap<>();
    /** classification id to the attributes of its specification */
    public final Map<String, List<String>> classifications = new LinkedHashMap<>();
    /** the rows of data the registry gives: the object, then its values, attribute to value */
    public final List<Map.Entry<String, Map<String, String>>> rows = new ArrayList<>();
    /** a table to the columns of its unique index, in their order */
    public final Map<String, List<String>> uniqueIndexes = new LinkedHashMap<>();
    public final Properties properties = new Properties();
    /** a message's group#key, in lower case, to the buttons of its box */
    public final Map<String, List<String>> messages = new LinkedHashMap<>();
    /** an app's name to the controls of its screen, in the registry's order: id, bean class, {relationship, datasrc, dialog} */
    public final Map<String, List<Entry>> controls = new LinkedHashMap<>();

    public static HostRegistry load() throws IOException
    {
        HostRegistry r = new HostRegistry();
        for (String name : resourceNames())
        {
            try (InputStream in = HostRegistry.class.getClassLoader().getResourceAsStream(name))
            {
                r.read(in, name);
            }
        }
        String extra = System.getProperty("host.registry");
        if (extra != null && !extra.isEmpty())
        {
            for (String f : extra.split(File.pathSeparator))
            {
                try (InputStream in = Files.newInputStream(new File(f).toPath()))
                {
                    r.read(in, f);
                }
            }
        }
        // a view of another object's table (table=T where=…) has that table's columns: the attributes of the object T
        // that it does not declare itself
        for (MboSetInfo o : r.objects.values())
            if (o.table != null && o.where != null && r.objects.containsKey(o.table) && !o.table.equals(o.getName()))
                r.objects.get(o.table).attributes.forEach(o.attributes::putIfAbsent);
        return r;
    }

    /** the registry/*.reg resources on the class path, in name order */
    static List<String> resourceNames() throws IOException
    {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> dirs = HostRegistry.class.getClassLoader().getResources("registry");
        while (dirs.hasMoreElements())
        {
            URL u = dirs.nextElement();
            if ("file".equals(u.getProtocol()))
            {
                String[] files = new File(u.getPath()).list();
                if (files != null)
                    for (String f : files)
                        if (f.endsWith(".reg"))
                            names.add("registry/" + f);
            }
            else if ("jar".equals(u.getProtocol()))
            {
                Enumeration<JarEntry> en = ((JarURLConnection) u.openConnection()).getJarFile().entries();
                while (en.hasMoreElements())
                {
                    String n = en.nextElement().getName();
                    if (n.startsWith("registry/") && n.endsWith(".reg"))
                        names.add(n);
                }
            }
        }
        return new ArrayList<>(names);
    }

    void read(InputStream in, String source) throws IOException
    {
        BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        int no = 0;
        while ((line = br.readLine()) != null)
        {
            no++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            try
            {
                fact(line);
            }
            catch (RuntimeException e)
            {
                throw new IOException(source + ":" + no + ": " + e.getMessage(), e);
            }
        }
    }

    private static String[] split(String line, int limit)
    {
        return line.split("\\s+", limit);
    }

    /** the words of a line, where a value with spaces is written in double quotes: "NOT READY", default="NOT READY" */
    private static String[] words(String line)
    {
        List<String> res = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:[^\\s\"]+|\"[^\"]*\")+").matcher(line);
        while (m.find())
            res.add(m.group().replace("\"", ""));
        return res.toArray(new String[0]);
    }

    void fact(String line)
    {
        String kind = split(line, 2)[0];
        switch (kind)
        {
            case "object":
            {
                String[] t = words(line);
                MboSetInfo info = object(t[1]);
                // several parts may name one object: a set class does not replace a class of its own kind that another
                // part gave it (the plain set none, the host's set not the part's that extends it)
                if (info.setClassName == null || !extendedBy(t[2], info.setClassName))
                    info.setClassName = t[2];
                for (int i = 3; i < t.length; i++)
                {
                    if (t[i].equals("nonpersistent"))
                        info.persistent = false;
                    else if (t[i].startsWith("table="))
                        info.table = t[i].substring(6).toUpperCase();
                    else if (t[i].startsWith("view="))
                        info.view = t[i].substring(5);
                    else if (t[i].startsWith("where="))
                        info.where = t[i].substring(6);
                    else if (t[i].startsWith("uniqueid="))
                        info.uniqueId = t[i].substring(9).toUpperCase();
                }
                break;
            }
            case "attr":
            {
                String[] t = words(line);
                MboSetInfo info = object(t[1]);
                MboValueInfo a = new MboValueInfo(info.getName(), t[2].toUpperCase(), t[3].toUpperCase());
                for (int i = 4; i < t.length; i++)
                {
                    String w = t[i];
                    if (w.matches("\\d+(,\\d+)?"))
                    {
                        String[] ls = w.split(",");
                        a.length = Integer.parseInt(ls[0]);
                        if (ls.length > 1)
                            a.scale = Integer.parseInt(ls[1]);
                    }
                    else if (w.equals("required"))
                        a.required = true;
                    else if (w.equals("key"))
                        a.key = true;
                    else if (w.equals("nonpersistent"))
                        a.persistent = false;
                    else if (w.startsWith("class="))
                        a.className = w.substring(6);
                    else if (w.startsWith("default="))
                        a.defaultValue = w.substring(8);
                    else if (w.startsWith("domain="))
                        a.domainId = w.substring(7).toUpperCase();
                    else if (w.startsWith("title="))
                        a.title = w.substring(6).replace('_', ' ');
                    else
                        throw new IllegalArgumentException("unknown attribute word " + w);
                }
                // several parts may name one attribute: a later line that names no field class or domain keeps the earlier's
                MboValueInfo before = info.attributes.get(a.getName());
                if (before != null && a.className == null)
                    a.className = before.className;
                if (before != null && a.domainId == null)
                    a.domainId = before.domainId;
                info.attributes.put(a.getName(), a);
                break;
            }
            case "rel":
            {
                String[] t = split(line, 5);
                object(t[1]).relations.put(t[2].toUpperCase(), new RelationInfo(t[2].toUpperCase(), t[3].toUpperCase(), t.length > 4 ? t[4] : ""));
                break;
            }
            case "domain":
            {
                List<String> w = new ArrayList<>();
                String description = null;
                for (String x : words(line))
                    if (x.startsWith("description="))
                        description = x.substring(12);
                    else
                        w.add(x);
                String[] t = w.toArray(new String[0]);
                String value = t[2];
                String internal = t.length > 3 && !t[3].equals("default") ? t[3] : value;
                boolean def = t[t.length - 1].equals("default");
                // the host's values always have a description: the value's own where the line gives none
                domains.computeIfAbsent(t[1].toUpperCase(), k -> new ArrayList<>()).add(new String[] {value, internal, def ? "default" : "", description != null ? description : value});
                break;
            }
            case "crossover":
            {
                String[] w = words(line);
                crossovers.put(w[1].toUpperCase(), java.util.Arrays.asList(w).subList(2, w.length));
                break;
            }
            case "unique":
            {
                String[] w = words(line.toUpperCase());
                uniqueIndexes.put(w[1], java.util.Arrays.asList(w).subList(2, w.length));
                break;
            }
            case "classification":
            {
                String[] w = words(line);
                List<String> c = classifications.computeIfAbsent(w[1].toUpperCase(), k -> new ArrayList<>());
                for (String a : java.util.Arrays.asList(w).subList(2, w.length))
                    c.add(a.toUpperCase());
                break;
            }
            case "row":
            {
                String[] w = words(line);
                Map<String, String> values = new LinkedHashMap<>();
                for (String x : java.util.Arrays.asList(w).subList(2, w.length))
                {
                    if (x.indexOf('=') < 1)
                        throw new IllegalArgumentException("not ATTRIBUTE=VALUE: " + x);
                    values.put(x.substring(0, x.indexOf('=')).toUpperCase(), x.substring(x.indexOf('=') + 1));
                }
                rows.add(Map.entry(w[1].toUpperCase(), values));
                break;
            }
            case "alndomain":
            {
                List<String> w = new ArrayList<>();
                String description = null;
                for (String x : words(line))
                    if (x.startsWith("description="))
                        description = x.substring(12);
                    else
                        w.add(x);
                String domain = w.get(1).toUpperCase();
                String value = w.get(2);
                alnDomains.computeIfAbsent(domain, k -> new ArrayList<>()).add(new String[] {value, w.size() > 3 ? w.get(3) : domain + "|" + value,
                        description != null ? description : value});
                break;
            }
            case "action":
            case "condition":
            case "service":
            case "crontask":
            case "app":
            {
                String[] t = split(line, 0);
                List<String> params = new ArrayList<>();
                String name = t[1].toUpperCase();
                String cls = t[2];
                if (kind.equals("app"))
                {
                    params.add(t[2].toUpperCase());
                    cls = t[3];
                    params.addAll(java.util.Arrays.asList(t).subList(4, t.length)); // dialog: the application is a dialog of another's screen
                }
                else
                    for (int i = 3; i < t.length; i++)
                        params.add(t[i]);
                Entry e = new Entry(name, cls, Collections.unmodifiableList(params));
                // as a set class: the host's crontask does not replace a part's class that extends it (ESCALATION)
                if (kind.equals("crontask") && crontasks.containsKey(name) && extendedBy(cls, crontasks.get(name).className))
                    break;
                (kind.equals("action") ? actions : kind.equals("condition") ? conditions : kind.equals("service") ? services
                        : kind.equals("crontask") ? crontasks : apps).put(name, e);
                break;
            }
            case "message":
            {
                String[] t = split(line, 0);
                messages.put((t[1] + "#" + t[2]).toLowerCase(), List.of(t).subList(3, t.length));
                break;
            }
            case "control":
            {
                String[] t = split(line, 0);
                String relationship = "", datasrc = "", dialog = "";
                List<String> properties = new ArrayList<>(); // the control's other properties, NAME=VALUE
                for (int i = 4; i < t.length; i++)
                    if (t[i].startsWith("datasrc="))
                        datasrc = t[i].substring(8);
                    else if (t[i].startsWith("dialog="))
                        dialog = t[i].substring(7);
                    else if (t[i].contains("="))
                        properties.add(t[i]);
                    else
                        relationship = t[i];
                properties.addAll(0, List.of(relationship, datasrc, dialog));
                controls.computeIfAbsent(t[1].toUpperCase(), a -> new ArrayList<>()).add(new Entry(t[2], t[3], List.copyOf(properties)));
                break;
            }
            case "property":
            {
                String[] t = split(line, 3);
                properties.setProperty(t[1], t.length > 2 ? t[2] : "");
                break;
            }
            default:
                throw new IllegalArgumentException("unknown fact " + kind);
        }
    }

    private static boolean extendedBy(String base, String cls)
    {
        try
        {
            ClassLoader l = HostRegistry.class.getClassLoader();
            return Class.forName(base, false, l).isAssignableFrom(Class.forName(cls, false, l));
        }
        catch (ClassNotFoundException | LinkageError e)
        {
            return base.equals("psdi.mbo.MboSet");
        }
    }

    private MboSetInfo object(String name)
    {
        return objects.computeIfAbsent(name.toUpperCase(), MboSetInfo::new);
    }

    public MboSetInfo getObject(String name)
    {
        return name == null ? null : objects.get(name.toUpperCase());
    }
}
