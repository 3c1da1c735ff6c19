// Stand-in for the host's outside server or library (SKDActionInterface): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.skdaction;

public interface SKDActionInterface
{
    java.lang.Object executeAction(java.lang.Object actionObject) throws com.ibm.tivoli.maximo.skd.util.SchedulerException;
    void setSKDActionContext(com.ibm.tivoli.maximo.skd.skdaction.SKDActionContext context);
}
