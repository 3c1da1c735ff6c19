// Stand-in for the host's outside server or library (TimeWindowActionReturnObject): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model.pmgui.raplugin;

public class TimeWindowActionReturnObject
{
    protected java.lang.Object debugMode;
    protected java.lang.Object elapsedTime;
    protected java.lang.Object fetchError;
    protected java.lang.Object maxTasksAllowed;
    protected java.lang.Object maxTasksExceeded;
    protected java.util.Vector modelList;
    protected java.lang.Object state;
}
