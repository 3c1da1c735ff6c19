// Stand-in for the host's outside server or library (FWMZoomToDay): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.dispatcher.applet.actions;

public class FWMZoomToDay extends ilog.views.gantt.action.IlvAction
{

    public void setButton(javax.swing.JButton p0)
    {
    }

    public FWMZoomToDay(java.lang.String p0, javax.swing.Icon p1)
    {
        super(p0, p1, null, p0, p0);
    }
}
