// Stand-in for the host's outside server or library (FieldDesc): written from the callers in the program.
package com.ibm.ws.webservices.engine.description;

/** A bean field and the XML name and type that it is written under. */
public class FieldDesc
{
    private String fieldName;
    private javax.xml.namespace.QName xmlName;
    private javax.xml.namespace.QName xmlType;

    public void setFieldName(java.lang.String name)
    {
        fieldName = name;
    }

    public void setXmlName(javax.xml.namespace.QName name)
    {
        xmlName = name;
    }

    public void setXmlType(javax.xml.namespace.QName type)
    {
        xmlType = type;
    }
}
