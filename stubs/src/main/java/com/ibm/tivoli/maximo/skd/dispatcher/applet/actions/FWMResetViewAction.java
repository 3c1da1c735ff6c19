// Stand-in for the host's outside server or library (FWMResetViewAction): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.dispatcher.applet.actions;

public class FWMResetViewAction extends ilog.views.gantt.action.IlvAction
{

    public FWMResetViewAction(java.lang.String name, javax.swing.Icon icon)
    {
        super(name, icon, null, name, name);
    }
}
