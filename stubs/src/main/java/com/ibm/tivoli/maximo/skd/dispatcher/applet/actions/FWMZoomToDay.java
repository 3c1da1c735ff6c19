// Stand-in for the host's outside server or library (FWMZoomToDay): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.dispatcher.applet.actions;

public class FWMZoomToDay
{

    public java.lang.Object getAccelerator()
    {
        return null;
    }

    public void setButton(javax.swing.JButton p0)
    {
    }

    public FWMZoomToDay(java.lang.String p0, java.lang.String p1)
    {
    }
}
