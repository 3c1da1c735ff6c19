// Stand-in for the host's outside server or library (TypeDesc): written from the callers in the part folders.
package com.ibm.ws.webservices.engine.description;

public class TypeDesc
{

    public void addFieldDesc(com.ibm.ws.webservices.engine.description.FieldDesc p0)
    {
    }

    public void setOption(java.lang.String p0, java.lang.String p1)
    {
    }

    public TypeDesc(java.lang.Class p0)
    {
    }
}
