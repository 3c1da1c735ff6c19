// Stand-in for the host's outside server or library (BeanSerializer): written from the callers in the program.
package com.ibm.ws.webservices.engine.encoding.ser;

/** Writes a bean by the fields of its type description. */
public class BeanSerializer implements com.ibm.ws.webservices.engine.encoding.Serializer
{
    public BeanSerializer(java.lang.Class beanClass, javax.xml.namespace.QName xmlType, com.ibm.ws.webservices.engine.description.TypeDesc typeDesc)
    {
    }
}
