/*
 * Deserializer that hands the Java type, XML type and type description to BeanDeserializer, which
 * builds the delete request from XML.
 */
package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicedeleterequest;

/**
 * Deserializer for {@link ThresholdServiceDeleteRequest}.
 */
public class ThresholdServiceDeleteRequest_Deser extends com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer
{
    public ThresholdServiceDeleteRequest_Deser(Class _javaType, javax.xml.namespace.QName _xmlType, com.ibm.ws.webservices.engine.description.TypeDesc _typeDesc)
    {
        super(_javaType, _xmlType, _typeDesc);
    }
}
