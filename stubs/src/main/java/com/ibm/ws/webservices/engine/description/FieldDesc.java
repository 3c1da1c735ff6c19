// Stand-in for the host's outside server or library (FieldDesc): written from the callers in the part folders.
package com.ibm.ws.webservices.engine.description;

public class FieldDesc
{

    public void setFieldName(java.lang.String p0)
    {
    }

    public void setXmlName(javax.xml.namespace.QName p0)
    {
    }

    public void setXmlType(javax.xml.namespace.QName p0)
    {
    }
}
