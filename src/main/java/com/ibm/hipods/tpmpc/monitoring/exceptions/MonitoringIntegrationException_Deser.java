/*
 * Reads a MonitoringIntegrationException fault from XML by passing its Java type, XML type and
 * type description to the engine's bean deserializer.
 */
package com.ibm.hipods.tpmpc.monitoring.exceptions;

/**
 * Deserializer for {@link MonitoringIntegrationException}.
 */
public class MonitoringIntegrationException_Deser extends com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer
{
    public MonitoringIntegrationException_Deser(Class _javaType, javax.xml.namespace.QName _xmlType, com.ibm.ws.webservices.engine.description.TypeDesc _typeDesc)
    {
        super(_javaType, _xmlType, _typeDesc);
    }
}
