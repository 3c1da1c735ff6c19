// Stand-in for the host's outside server or library (DummyJSObject): written from the callers in the program.
// The page's window of an applet that runs on its own: no page, so a script gives nothing.
package com.ibm.tivoli.maximo.skd.dispatcher.applet.test;

public class DummyJSObject extends netscape.javascript.JSObject
{

    public java.lang.Object eval(java.lang.String script)
    {
        return null;
    }
}
