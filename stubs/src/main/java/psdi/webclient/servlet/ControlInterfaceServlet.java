// Stand-in for the host's control servlet (ControlInterfaceServlet): a plain HTTP handler on the JDK's server. An applet
// asks it at ../../ControlInterfaceServlet?uisessionid=…&controlid=… (ILogApplet.getControlServletURL); it finds the
// session of that uisessionid, its control of that id, and hands the request to the control's handleServletRequest,
// whose answer is the reply's body.
package psdi.webclient.servlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.session.WebClientSession;
import psdi.webclient.system.session.WebClientSessionManager;

public class ControlInterfaceServlet implements HttpHandler
{
    /** serves the sessions' controls at http://HOST:PORT/ControlInterfaceServlet (port 0: a free one) */
    public static HttpServer serve(String host, int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/ControlInterfaceServlet", new ControlInterfaceServlet());
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        Map<String, String> parameters = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            int eq = pair.indexOf('=');
            parameters.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        WebClientSession session = WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession(parameters.get("uisessionid"));
        ControlInstance control = session == null ? null : session.findControl(parameters.get("controlid"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[] contentType = {"text/plain"};
        boolean handled = false;
        try
        {
            if (control instanceof DatasrcInstance)
                handled = ((DatasrcInstance) control).handleServletRequest(null, request(parameters), response(body, contentType));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            body.reset();
        }
        exchange.getResponseHeaders().set("Content-Type", contentType[0]);
        exchange.sendResponseHeaders(handled ? 200 : 404, body.size() == 0 ? -1 : body.size());
        if (body.size() > 0)
            exchange.getResponseBody().write(body.toByteArray());
        exchange.close();
    }

    /** the request's parameters */
    private static HttpServletRequest request(Map<String, String> parameters)
    {
        // Only getParameter answers here, from the query's decoded pairs; every other request
        // method gives null, where a servlet container's request gives its real headers, session
        // and method.
        return (HttpServletRequest) Proxy.newProxyInstance(ControlInterfaceServlet.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class},
                (p, m, a) -> m.getName().equals("getParameter") ? parameters.get(a[0]) : null);
    }

    /** the reply's body and content type */
    private static HttpServletResponse response(ByteArrayOutputStream body, String[] contentType)
    {
        ServletOutputStream out = new ServletOutputStream()
        {
            public void write(int b)
            {
                body.write(b);
            }

            public boolean isReady()
            {
                return true;
            }

            // The listener is ignored and isReady always gives true, since writes land in a byte
            // buffer, not a client connection.
            public void setWriteListener(WriteListener listener)
            {
            }
        };
        // Only setContentType and getOutputStream act here; status, header and all other calls
        // give null and are ignored, whereas a container's response applies them.
        return (HttpServletResponse) Proxy.newProxyInstance(ControlInterfaceServlet.class.getClassLoader(), new Class<?>[] {HttpServletResponse.class}, (p, m, a) ->
        {
            if (m.getName().equals("setContentType"))
                contentType[0] = (String) a[0];
            return m.getName().equals("getOutputStream") ? out : null;
        });
    }
}
