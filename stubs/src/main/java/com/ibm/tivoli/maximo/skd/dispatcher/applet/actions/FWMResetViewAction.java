// Stand-in for the host's outside server or library (FWMResetViewAction): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.dispatcher.applet.actions;

public class FWMResetViewAction
{

    public java.lang.Object getAccelerator()
    {
        return null;
    }

    public FWMResetViewAction(java.lang.String p0, java.lang.String p1)
    {
    }
}
