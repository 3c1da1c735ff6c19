package com.ibm.hipods.tpmpc.monitoring.exceptions;

/**
 * Serializer for {@link MonitoringIntegrationException}: the engine writes the fields of the type description.
 */
public class MonitoringIntegrationException_Ser extends com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer
{
    public MonitoringIntegrationException_Ser(Class _javaType, javax.xml.namespace.QName _xmlType, com.ibm.ws.webservices.engine.description.TypeDesc _typeDesc)
    {
        super(_javaType, _xmlType, _typeDesc);
    }
}
