// Stand-in for the scheduling add-on's TimeWindowActionReturnObject: what a time window action hands back to its view.
package com.ibm.tivoli.maximo.skd.model.pmgui.raplugin;

public class TimeWindowActionReturnObject implements java.io.Serializable
{
    public boolean debugMode;
    public long elapsedTime;
    public boolean fetchError;
    public int maxTasksAllowed;
    public boolean maxTasksExceeded;
    public java.util.Vector modelList = new java.util.Vector();
    public java.lang.Object state;

    public String toString()
    {
        return modelList.size() + " models" + (fetchError ? ", fetch error" : "") + (maxTasksExceeded ? ", more than " + maxTasksAllowed + " tasks" : "");
    }
}
