// Stand-in for the cloud that the cloud API service (PMRDPBCAPI, BlueCloudAPIImpl) calls through the end point of its channel
// PMRDPRBCAPI: a plain REST server on the JDK's HTTP server (serve(HOST, PORT); its address http://HOST:PORT/cloud/rest/) that keeps
// what it is sent and answers from what it keeps. A resource is kept by its path with the parameters sent as its fields (param_NAME
// in its "parameters"); the parameter method (else the request's) says what is done: POST to a collection keeps a new member,
// COLLECTION/N/ (its owner must be kept; one posted to the address itself is a project, /cloud/rest/projects/N/, one to a pool's
// images/ an image, /cloud/rest/images/N/, of that pool; a template's content, a request with its specification, posted to the
// address or a project: a project of the fields sent, or that project, with the request's servers pending),
// PUT adds to a resource's fields (to each member's of a collection), DELETE forgets a resource (one sent a state keeps it in that
// state; a collection's members of the name sent), GET gives a resource or a
// collection's members ({"items": […]}) as JSON with its "uri"; format=xml answers <resource><location>URI</location></resource>.
// A project shows its collections servers/, pending/ and removed/, a server its software ({"items": […]}), a pool its availability
// in the window asked (startTime, endTime; milliseconds): total its mem, disk, cpu and vcpu sent, available that less what the
// servers of its projects in the window hold (their mem, disk, pcpu, vcpu; a server sent rejected=true holds none), singleServerMax the available; POOL/maxRequestable the
// available and how many servers of minMem, minCpu, minDisk fit (num), SERVER/maxRequestable the server's own and its pool's
// available, SERVER/monitoring/ its mem, disk, cpu and state; /cloud/rest/randompassword a new password. Another path is 404.
package cloud;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.jetty.util.ajax.JSON;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

public class CloudServer implements HttpHandler
{
    private static final String REST = "/cloud/rest/";
    private static final String PROJECT = REST + "projects/\\d+/", SERVER = PROJECT + "(servers|pending|removed)/\\d+/", POOL = REST + "pools/\\d+/";
    /** each resource kept, by its path, with its fields as sent */
    private final Map<String, Map<String, Object>> kept = new LinkedHashMap<>();
    private final String address;
    private int next;

    private CloudServer(String address)
    {
        this.address = address;
    }

    /** the cloud at http://HOST:PORT/cloud/rest/ (port 0: a free one) */
    public static CloudServer serve(String host, int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        CloudServer cloud = new CloudServer("http://" + host + ":" + server.getAddress().getPort());
        server.createContext(REST, cloud);
        server.start();
        return cloud;
    }

    /** its REST address */
    public String url()
    {
        return address + REST;
    }

    /** points the channel PMRDPRBCAPI at a cloud's REST address: its end point PMRDPBC (handler PMRDPHTTP, HTTPHandler) with the properties URL and HTTPEXIT */
    public static void point(String url) throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote urls = server.getMboSet("MAXENDPOINTDTL", server.getSystemUserInfo());
        urls.setWhere("endpointname = 'PMRDPBC' and property = 'URL'");
        if (urls.getMbo(0) != null)
            urls.getMbo(0).setValue("VALUE", url);
        else
        {
            add("MAXHANDLER", "HANDLERNAME", "PMRDPHTTP", "HANDLERCLASS", "com.ibm.ism.pmrdp.bc.api.HTTPHandler");
            add("MAXENDPOINT", "ENDPOINTNAME", "PMRDPBC", "HANDLERNAME", "PMRDPHTTP");
            add("MAXENDPOINTDTL", "ENDPOINTNAME", "PMRDPBC", "PROPERTY", "URL", "VALUE", url);
            add("MAXENDPOINTDTL", "ENDPOINTNAME", "PMRDPBC", "PROPERTY", "HTTPEXIT", "VALUE", "com.ibm.ism.pmrdp.bc.api.HTTPExit");
            add("MAXIFACEINVOKE", "IFACENAME", "PMRDPRBCAPI", "ENDPOINTNAME", "PMRDPBC");
        }
        urls.save();
    }

    private static void add(String object, String... values) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        MboRemote record = set.add();
        for (int i = 0; i < values.length; i += 2)
            record.setValue(values[i], values[i + 1]);
        set.save();
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        Map<String, String> sent = parameters(exchange.getRequestURI().getRawQuery());
        sent.putAll(parameters(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String method = sent.getOrDefault("method", exchange.getRequestMethod()).toUpperCase();
        boolean xml = "xml".equals(sent.get("format"));
        for (String control : new String[] {"method", "format", "expand"})
            sent.remove(control);
        String path = exchange.getRequestURI().getPath();
        path = path.endsWith("/") ? path : path + "/";
        Object answer;
        int status = 200;
        synchronized (this)
        {
            answer = answer(method, path, sent);
            if (answer instanceof String) // a resource made or changed, by its path
            {
                status = method.equals("POST") ? 201 : 200;
                answer = xml ? "<resource><location>" + address + answer + "</location></resource>"
                        : JSON.toString(kept.containsKey(answer) ? json((String) answer, sent) : Map.of("uri", address + answer));
            }
            else if (answer == null)
            {
                status = 404;
                answer = JSON.toString(Map.of("message", path + " not found"));
            }
            else
                answer = JSON.toString(answer);
        }
        byte[] body = ((String) answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** what a request does: a map to answer as JSON, the path of the resource made or changed, or null where nothing is found */
    private Object answer(String method, String path, Map<String, String> sent)
    {
        boolean collection = !path.matches(".*/\\d+/") && !path.equals(REST);
        if (method.equals("GET"))
        {
            if (path.endsWith("/maxRequestable/") && kept.containsKey(owner(path)))
                return maxRequestable(owner(path), sent);
            if (path.matches(SERVER + "monitoring/") && kept.containsKey(owner(path)))
            {
                Map<String, Object> server = kept.get(owner(path));
                return Map.of("mem", "" + server.get("mem"), "disk", "" + server.get("disk"), "cpu", "" + server.get("pcpu"), "status", "" + server.get("state"));
            }
            if (path.equals(REST + "randompassword/"))
                return Map.of("password", Long.toString(Double.doubleToLongBits(Math.random()), 36));
            if (kept.containsKey(path))
                return json(path, sent);
            return collection && (owner(path).equals(REST) || kept.containsKey(owner(path))) ? Map.of("items", members(path, sent)) : null;
        }
        if (method.equals("POST") && sent.containsKey("templateContent") && (path.equals(REST) || path.matches(PROJECT) && kept.containsKey(path)))
            return template(path, sent);
        if (method.equals("POST") && (collection || path.equals(REST)))
        {
            if (!path.equals(REST) && !owner(path).equals(REST) && !kept.containsKey(owner(path)))
                return null;
            Map<String, Object> fields = fields(new LinkedHashMap<>(), sent);
            String made = path.equals(REST) ? REST + "projects/" : path;
            if (path.matches(POOL + "images/"))
            {
                fields.put("pool", owner(path));
                made = REST + "images/";
            }
            made += ++next + "/";
            kept.put(made, fields);
            return made;
        }
        if (method.equals("PUT") && collection && kept.containsKey(owner(path)))
        {
            for (String member : new ArrayList<>(kept.keySet()))
                if (owner(member).equals(path))
                    fields(kept.get(member), sent);
            return path;
        }
        if (method.equals("PUT") && kept.containsKey(path) || method.equals("DELETE") && kept.containsKey(path) && sent.containsKey("state"))
        {
            fields(kept.get(path), sent);
            return path;
        }
        if (method.equals("DELETE") && (kept.containsKey(path) || collection))
        {
            boolean found = kept.keySet().removeIf(p -> p.startsWith(path) && (!collection || owner(p).equals(path) && java.util.Objects.equals(kept.get(p).get("name"), sent.get("name"))));
            return found ? path : null;
        }
        return null;
    }

    /** a template sent to the address (a new project of the fields sent) or to a project: the request its content holds (the
     *  structure MXSR, a request with its specification) gets PMRDPCLCPR_SERVERQTY servers in the project's pending/, each of the
     *  request's pool, mem, disk, pcpu, vcpu and swap (PMRDPCLCVS_RESGRPNUM, …_MEMORY, …_STORAGE_SIZE, …_NUMBER_PCPUS, …_NUMBER_CPUS,
     *  …_SWAP_SIZE) with the template's software of its ticketId; the project's path */
    private String template(String path, Map<String, String> sent)
    {
        Map<String, String> spec = new LinkedHashMap<>();
        try
        {
            javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            org.w3c.dom.Document request = factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(sent.remove("templateContent"))));
            spec.put("TICKETID", request.getElementsByTagNameNS("*", "TICKETID").item(0).getTextContent());
            org.w3c.dom.NodeList rows = request.getElementsByTagNameNS("*", "TICKETSPEC");
            for (int i = 0; i < rows.getLength(); i++)
            {
                org.w3c.dom.Element row = (org.w3c.dom.Element) rows.item(i);
                for (String value : new String[] {"NUMVALUE", "ALNVALUE"})
                    if (row.getElementsByTagNameNS("*", value).getLength() > 0)
                        spec.put(row.getElementsByTagNameNS("*", "ASSETATTRID").item(0).getTextContent(), row.getElementsByTagNameNS("*", value).item(0).getTextContent());
            }
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("the template's content is not a request", e);
        }
        String project = path;
        if (path.equals(REST))
            kept.put(project = REST + "projects/" + ++next + "/", fields(new LinkedHashMap<>(), sent));
        for (long n = 1; n <= number(spec.get("PMRDPCLCPR_SERVERQTY")); n++)
        {
            Map<String, Object> server = new LinkedHashMap<>();
            server.put("name", spec.get("TICKETID") + "-" + n);
            server.put("pool", spec.get("PMRDPCLCVS_RESGRPNUM"));
            for (String[] field : new String[][] {{"mem", "MEMORY"}, {"disk", "STORAGE_SIZE"}, {"pcpu", "NUMBER_PCPUS"}, {"vcpu", "NUMBER_CPUS"}, {"swap", "SWAP_SIZE"}})
                server.put(field[0], "" + number(spec.get("PMRDPCLCVS_" + field[1])));
            String made = project + "pending/" + ++next + "/";
            kept.put(made, server);
            Map<String, Object> software = fields(new LinkedHashMap<>(), Map.of("name", "" + sent.get("template"), "param_ticketId", spec.get("TICKETID")));
            kept.put(made + "software/" + ++next + "/", software);
        }
        return project;
    }

    /** a resource as JSON: its fields, its uri, and what it shows (a project its collections, a server its software, a pool its availability) */
    private Map<String, Object> json(String path, Map<String, String> sent)
    {
        Map<String, Object> json = new LinkedHashMap<>(kept.get(path));
        json.put("uri", address + path);
        if (path.matches(PROJECT))
            for (String c : new String[] {"servers", "pending", "removed"})
                json.put(c, Map.of("uri", address + path + c + "/"));
        if (path.matches(SERVER))
            json.put("software", Map.of("items", members(path + "software/", sent)));
        if (path.matches(POOL))
        {
            long[] available = available(path, sent);
            Map<String, Object> total = capacity(numbers(kept.get(path), "cpu"));
            json.put("availability", Map.of("total", total, "available", capacity(available), "singleServerMax", capacity(available)));
        }
        return json;
    }

    private List<Object> members(String collection, Map<String, String> sent)
    {
        List<Object> items = new ArrayList<>();
        for (String p : kept.keySet())
            if (owner(p).equals(collection))
                items.add(json(p, sent));
        return items;
    }

    /** POOL/maxRequestable: its available and how many servers of the least asked fit; SERVER/maxRequestable: the server's own and its pool's available */
    private Map<String, Object> maxRequestable(String path, Map<String, String> sent)
    {
        Map<String, Object> server = path.matches(SERVER) ? kept.get(path) : null;
        long[] available = available(server == null ? path : pool(server), sent);
        long num = Long.MAX_VALUE;
        for (int i = 0; i < 3; i++)
        {
            long least = number(sent.get(new String[] {"minMem", "minDisk", "minCpu"}[i]));
            if (server != null)
                available[i] += numbers(server, "pcpu")[i];
            else if (least > 0)
                num = Math.min(num, available[i] / least);
        }
        if (server != null)
            available[3] += numbers(server, "pcpu")[3];
        Map<String, Object> max = capacity(available);
        if (server == null)
            max.put("num", num == Long.MAX_VALUE ? 0 : num);
        return max;
    }

    /** a pool's mem, disk, cpu and vcpu less those of the servers of its projects (not removed) in the window asked, but those rejected (sent rejected=true, a project's undo) */
    private long[] available(String pool, Map<String, String> sent)
    {
        long[] available = kept.containsKey(pool) ? numbers(kept.get(pool), "cpu") : new long[4];
        long start = sent.containsKey("startTime") ? number(sent.get("startTime")) : System.currentTimeMillis();
        long end = number(sent.get("endTime")) > 0 ? number(sent.get("endTime")) : Long.MAX_VALUE;
        for (Map.Entry<String, Map<String, Object>> e : kept.entrySet())
        {
            Map<String, Object> project = kept.get(e.getKey().replaceAll("^(" + PROJECT + ").*", "$1"));
            if (!e.getKey().matches(PROJECT + "(servers|pending)/\\d+/") || !pool.equals(pool(e.getValue())) || project == null || "true".equals(e.getValue().get("rejected"))
                    || "removed".equals(project.get("state")) || number("" + project.get("startTime")) >= end
                    || number("" + project.get("endTime")) > 0 && number("" + project.get("endTime")) <= start)
                continue;
            long[] held = numbers(e.getValue(), "pcpu");
            for (int i = 0; i < 4; i++)
                available[i] = Math.max(0, available[i] - held[i]);
        }
        return available;
    }

    /** the path of a server's pool (sent as a path or an address) */
    private static String pool(Map<String, Object> server)
    {
        return ("" + server.get("pool")).replaceAll("^\\w+://[^/]*", "").replaceAll("([^/])$", "$1/");
    }

    /** mem, disk, cpu (the field named), vcpu of a resource */
    private static long[] numbers(Map<String, Object> fields, String cpu)
    {
        return new long[] {number("" + fields.get("mem")), number("" + fields.get("disk")), number("" + fields.get(cpu)), number("" + fields.get("vcpu"))};
    }

    private static Map<String, Object> capacity(long[] values)
    {
        Map<String, Object> capacity = new LinkedHashMap<>();
        for (int i = 0; i < 4; i++)
            capacity.put(new String[] {"mem", "disk", "cpu", "vcpu"}[i], values[i]);
        return capacity;
    }

    /** a whole number sent (a decimal rounded), else 0 */
    private static long number(String text)
    {
        try
        {
            return Math.round(Double.parseDouble(text));
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }

    /** the fields sent added to a resource's: param_NAME in its parameters */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(Map<String, Object> fields, Map<String, String> sent)
    {
        for (Map.Entry<String, String> e : sent.entrySet())
            if (e.getKey().startsWith("param_"))
                ((Map<String, Object>) fields.computeIfAbsent("parameters", k -> new LinkedHashMap<>())).put(e.getKey().substring(6), e.getValue());
            else
                fields.put(e.getKey(), e.getValue());
        return fields;
    }

    /** the path a resource or collection is under */
    private static String owner(String path)
    {
        return path.replaceAll("[^/]+/$", "");
    }

    private static Map<String, String> parameters(String encoded)
    {
        Map<String, String> parameters = new LinkedHashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&"))
        {
            int eq = pair.indexOf('=');
            parameters.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return parameters;
    }
}
