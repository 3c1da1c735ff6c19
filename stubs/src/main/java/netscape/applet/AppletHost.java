// Stand-in for the browser's Java plug-in (the page that hosts an applet): no browser hosts the applets here, so
// this program does the host's part: the applet's parameters and code base (its stub), the page's context (its
// streams; no documents, images or sounds), init, a frame, start. An applet has a page (JSObject.getWindow) only where
// one is given: each script the applet runs in its window is handed to it, and it answers.
package netscape.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class AppletHost implements AppletStub
{
    private final Map<String, String> parameters = new HashMap<>();
    private final URL codeBase;
    private boolean active;
    private Applet applet;
    private java.util.function.Function<String, Object> page;
    private static final Map<Applet, AppletHost> hosts = new java.util.IdentityHashMap<>();
    private final Map<String, java.io.InputStream> streams = new HashMap<>();
    private final AppletContext context = new AppletContext()
    {
        public java.applet.AudioClip getAudioClip(URL url)
        {
            return null;
        }

        public java.awt.Image getImage(URL url)
        {
            return null;
        }

        public Applet getApplet(String name)
        {
            return applet;
        }

        public java.util.Enumeration<Applet> getApplets()
        {
            return java.util.Collections.enumeration(java.util.Collections.singletonList(applet));
        }

        public void showDocument(URL url)
        {
        }

        public void showDocument(URL url, String target)
        {
        }

        public void showStatus(String status)
        {
        }

        public void setStream(String key, java.io.InputStream stream)
        {
            streams.put(key, stream);
        }

        public java.io.InputStream getStream(String key)
        {
            return streams.get(key);
        }

        public java.util.Iterator<String> getStreamKeys()
        {
            return streams.keySet().iterator();
        }
    };

    /** parameters as name=value; the parameter codebase is the applet's code base (the working folder if none) */
    public AppletHost(String... parameters) throws java.net.MalformedURLException
    {
        for (String p : parameters)
        {
            int eq = p.indexOf('=');
            this.parameters.put(p.substring(0, eq).toLowerCase(), p.substring(eq + 1));
        }
        String base = this.parameters.get("codebase");
        codeBase = base != null ? new URL(base) : new File(".").getAbsoluteFile().toURI().toURL();
    }

    /** the page of the applets this host shows: it is handed each script they run in their window and answers it */
    public AppletHost page(java.util.function.Function<String, Object> page)
    {
        this.page = page;
        return this;
    }

    /** the script run by the page of the applet's host; refused where it has none */
    public static Object script(Applet applet, String script)
    {
        AppletHost host = hosts.get(applet);
        if (host == null || host.page == null)
            throw new netscape.javascript.JSException("no page to run the script of " + applet.getClass().getName() + ": " + script);
        return host.page.apply(script);
    }

    /** the applet in a frame of its own: init, shown, start */
    public JFrame show(Applet applet)
    {
        this.applet = applet;
        hosts.put(applet, this);
        applet.setStub(this);
        applet.init();
        JFrame frame = new JFrame(applet.getClass().getSimpleName());
        frame.getContentPane().add(applet);
        frame.setSize(800, 600);
        frame.setVisible(true);
        active = true;
        applet.start();
        return frame;
    }

    public boolean isActive()
    {
        return active;
    }

    public URL getDocumentBase()
    {
        return codeBase;
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public String getParameter(String name)
    {
        return parameters.get(name.toLowerCase());
    }

    public AppletContext getAppletContext()
    {
        return context;
    }

    public void appletResize(int width, int height)
    {
    }

    /** APPLETCLASS name=value…: shows the applet; its frame's closing ends the program. With page=print its page prints
     * each script ("> script") and answers nothing. */
    public static void main(String[] args) throws Exception
    {
        String[] parameters = java.util.Arrays.copyOfRange(args, 1, args.length);
        Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        AppletHost host = new AppletHost(parameters);
        if ("print".equals(host.getParameter("page")))
            host.page(script ->
            {
                System.out.println("> " + script);
                return null;
            });
        host.show(applet).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
