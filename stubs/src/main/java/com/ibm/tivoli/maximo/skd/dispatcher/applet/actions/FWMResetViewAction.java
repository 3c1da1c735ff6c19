// Stand-in for the host's outside server or library (FWMResetViewAction): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.dispatcher.applet.actions;

public class FWMResetViewAction extends ilog.views.gantt.action.IlvAction
{

    public FWMResetViewAction(java.lang.String p0, javax.swing.Icon p1)
    {
        super(p0, p1, null, p0, p0);
    }
}
