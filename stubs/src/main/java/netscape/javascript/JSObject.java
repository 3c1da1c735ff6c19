// Stand-in for the browser's Java plug-in (JSObject): the page's window that an applet scripts. No browser hosts the
// applets here (netscape.applet.AppletHost has no page), so the window refuses each script. (The JDK's own
// jdk.jsobject has no getWindow; the build, its tests and the applets run against java.se without it.)
package netscape.javascript;

public abstract class JSObject
{
    public static JSObject getWindow(java.applet.Applet applet)
    {
        return new JSObject()
        {
            public Object eval(String script)
            {
                throw new JSException("no page to run the script of " + applet.getClass().getName() + ": " + script);
            }
        };
    }

    public abstract Object eval(String script);
}
