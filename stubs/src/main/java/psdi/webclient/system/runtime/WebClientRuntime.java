// Stand-in for the host framework's WebClientRuntime: the runtime of the screens: it sends events to the
// sessions and answers the small questions of text and properties.
package psdi.webclient.system.runtime;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class WebClientRuntime
{
    private static final WebClientRuntime runtime = new WebClientRuntime();
    private static final Map<String, String> translatableLabels = new ConcurrentHashMap<>();

    public static WebClientRuntime getWebClientRuntime()
    {
        return runtime;
    }

    /** gives the event to its session */
    public static void sendEvent(WebClientEvent event)
    {
        WebClientSession s = event.getWebClientSession();
        if (s != null)
            s.handleEvent(event);
    }

    public static void sendEvent(WebClientSession session, String targetId, String type, Object value)
    {
        sendEvent(new WebClientEvent(type, targetId, value, session));
    }

    public static void sendEvent(WebClientSession session, String targetId, String type, String value)
    {
        sendEvent(new WebClientEvent(type, targetId, value, session));
    }

    public static boolean isNull(String s)
    {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNullCheck(String s)
    {
        return isNull(s) || s.equalsIgnoreCase("null");
    }

    public static boolean is7504FPEnabled()
    {
        return false;
    }

    /** an application option that needs a licence: the stand-in holds no licence key, so none is granted */
    public boolean hasLicenseAccess(String option)
    {
        return MXServer.server().getLicenseKeys().contains(option);
    }

    public static String getWebClientProperty(String name)
    {
        return MXServer.server().getProperty(name);
    }

    public static String getWebClientProperty(String name, String defaultValue)
    {
        String v = getWebClientProperty(name);
        return v == null ? defaultValue : v;
    }

    public static String getWebClientSystemProperty(String name, String defaultValue)
    {
        return getWebClientProperty(name, defaultValue);
    }

    public static String replaceString(String text, String from, String to)
    {
        return text == null ? null : text.replace(from, to);
    }

    public static String makesafevalue(String s)
    {
        if (s == null)
            return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    public static String decodeSafevalue(String s)
    {
        if (s == null)
            return "";
        return s.replace("&#39;", "'").replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
    }

    /** breaks text into lines of at most width characters, at spaces where it can */
    public static String wrapText(String text, int width, boolean html, boolean hard)
    {
        if (text == null || width <= 0)
            return text;
        StringBuilder out = new StringBuilder();
        int col = 0;
        for (String word : text.split(" "))
        {
            if (col > 0 && col + word.length() + 1 > width)
            {
                out.append(html ? "<br>" : "\n");
                col = 0;
            }
            else if (col > 0)
            {
                out.append(' ');
                col++;
            }
            out.append(word);
            col += word.length();
        }
        return out.toString();
    }

    public static Document loadDOM(InputStream in)
    {
        try
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("not an XML document", e);
        }
    }

    /** the row in a control id such as "table_tdrow_3" */
    public static int getRowFromId(String id)
    {
        if (id == null)
            return -1;
        int i = id.length();
        while (i > 0 && Character.isDigit(id.charAt(i - 1)))
            i--;
        return i == id.length() ? -1 : Integer.parseInt(id.substring(i));
    }

    public static String createStatusText(MXException[] warnings, WebClientSession session)
    {
        StringBuilder b = new StringBuilder();
        for (MXException w : warnings)
            b.append(b.length() == 0 ? "" : "\n").append(w.getMessage());
        return b.toString();
    }

    /** "group#key" into {group, key} */
    public static String[] breakupMsgLookup(String lookup)
    {
        int i = lookup == null ? -1 : lookup.indexOf('#');
        return i < 0 ? new String[] {"", lookup} : new String[] {lookup.substring(0, i), lookup.substring(i + 1)};
    }

    public static void addToTranslatableLabels(String id, String label)
    {
        translatableLabels.put(id, label);
    }

    public static MXSession getMXSession(HttpSession session)
    {
        // The HTTP session is ignored here; the host's runtime reads its MXSession attribute,
        // which getWebClientSession below sets.
        return MXSession.getSession();
    }

    /** the UI session of the request's uisessionid; its user's server session becomes the request's HTTP session's (MXSession), as the host's sign-in leaves it */
    public WebClientSession getWebClientSession(HttpServletRequest request)
    {
        WebClientSession s = psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(request.getSession()).getWebClientSession(request.getParameter("uisessionid"));
        if (s != null && request.getSession().getAttribute("MXSession") == null)
            request.getSession().setAttribute("MXSession", s.getMXSession());
        return s;
    }

    public static String getMaximoRequestContextURL(HttpServletRequest request)
    {
        return request == null ? "" : request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
    }

    public static String getMaximoRequestURL(HttpServletRequest request)
    {
        return getMaximoRequestContextURL(request);
    }

    public static Object[] getLocaleFromRequest(HttpServletRequest request)
    {
        return new Object[] {request == null ? java.util.Locale.ENGLISH : request.getLocale()};
    }

    public static boolean send503Error(HttpServletResponse response, MXSession session, boolean busy) throws java.io.IOException
    {
        if (busy && response != null)
            response.sendError(503);
        return busy;
    }

    public psdi.webclient.system.runtime.ControlDescriptor getControlDescriptor(java.lang.String tagName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        // Gives null for every tag in this stub, where the host's runtime returns the descriptor
        // of that control tag.
        return null;
    }

    public psdi.webclient.system.runtime.LibraryDescriptor getLibraryDescriptor(java.lang.String libraryName, psdi.webclient.system.session.WebClientSession clientSession)
    {
        // Gives null in this stub for every library, unlike the host's runtime, which returns the
        // named library's descriptor.
        return null;
    }

    /**
     * Does nothing in this stub, where the host's runtime drops the presentation it holds for that
     * application.
     */
    public void removeAppXML(java.lang.String appName) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
