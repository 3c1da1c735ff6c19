// Stand-in for the browser's Java plug-in (JSObject): the page's window that an applet scripts. No browser hosts the
// applets here, so getWindow refuses. (The JDK's own jdk.jsobject has no getWindow; pom.xml compiles against java.se.)
package netscape.javascript;

public abstract class JSObject
{
    public static JSObject getWindow(java.applet.Applet applet)
    {
        throw new JSException("no browser window for " + applet.getClass().getName());
    }

    public abstract Object eval(String script);
}
