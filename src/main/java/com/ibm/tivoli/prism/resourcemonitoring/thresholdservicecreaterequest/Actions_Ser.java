package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest;

/**
 * Serializer for {@link Actions}: the engine writes the fields of the type description.
 */
public class Actions_Ser extends com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer
{
    public Actions_Ser(Class _javaType, javax.xml.namespace.QName _xmlType, com.ibm.ws.webservices.engine.description.TypeDesc _typeDesc)
    {
        super(_javaType, _xmlType, _typeDesc);
    }
}
