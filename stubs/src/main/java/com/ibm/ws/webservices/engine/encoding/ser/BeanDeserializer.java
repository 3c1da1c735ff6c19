// Stand-in for the host's outside server or library (BeanDeserializer): written from the callers in the program.
package com.ibm.ws.webservices.engine.encoding.ser;

/** Reads a bean: the engine has a subclass make the value (createValue) and set each element on it. */
public class BeanDeserializer implements com.ibm.ws.webservices.engine.encoding.Deserializer
{
    protected java.lang.Object value;

    public BeanDeserializer(java.lang.Class beanClass, javax.xml.namespace.QName xmlType, com.ibm.ws.webservices.engine.description.TypeDesc typeDesc)
    {
    }
}
