package com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr;

/**
 * Serializer for {@link AvailableTypesRR}: the engine writes the fields of the type description.
 */
public class AvailableTypesRR_Ser extends com.ibm.ws.webservices.engine.encoding.ser.BeanSerializer
{
    public AvailableTypesRR_Ser(Class _javaType, javax.xml.namespace.QName _xmlType, com.ibm.ws.webservices.engine.description.TypeDesc _typeDesc)
    {
        super(_javaType, _xmlType, _typeDesc);
    }
}
