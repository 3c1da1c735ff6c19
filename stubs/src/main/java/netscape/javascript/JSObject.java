// Stand-in for the browser's Java plug-in (JSObject): the page's window that an applet scripts. No browser hosts the
// applets here: netscape.applet.AppletHost runs a script on the page it is given, and refuses it where it has none. (The JDK's own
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
                return netscape.applet.AppletHost.script(applet, script);
            }
        };
    }

    public abstract Object eval(String script);
}
