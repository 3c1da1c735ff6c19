/*
 * Reads a ResourceMonitoringException fault back from XML; the inherited bean deserializer does
 * the work using the given type description.
 */
package com.ibm.tivoli.prism.resourcemonitoring.exceptions;

/**
 * Deserializer for {@link ResourceMonitoringException}.
 */
public class ResourceMonitoringException_Deser extends com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer
{
    public ResourceMonitoringException_Deser(Class _javaType, javax.xml.namespace.QName _xmlType, com.ibm.ws.webservices.engine.description.TypeDesc _typeDesc)
    {
        super(_javaType, _xmlType, _typeDesc);
    }
}
