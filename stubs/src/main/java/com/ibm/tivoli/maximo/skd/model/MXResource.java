// Stand-in for the host's outside server or library (MXResource): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model;

public class MXResource extends ilog.views.gantt.model.general.IlvGeneralResource
{

    public java.lang.String getID()
    {
        return null;
    }

    public java.lang.String getName()
    {
        return null;
    }

    public java.lang.Object getProperty(java.lang.String p0)
    {
        return null;
    }

    public java.util.Collection<java.lang.String> getPropertyNames()
    {
        return null;
    }
}
