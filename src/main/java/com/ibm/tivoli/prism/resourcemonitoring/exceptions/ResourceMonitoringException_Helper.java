/*
 * Describes how ResourceMonitoringException maps to XML for the web services engine. A static
 * initializer builds one shared TypeDesc holding a single message field typed as an XML Schema
 * string. The factory methods pass that same descriptor to each serializer and deserializer they
 * create, and because the static block runs at class initialization, every caller sees the field
 * already registered.
 */
package com.ibm.tivoli.prism.resourcemonitoring.exceptions;

public class ResourceMonitoringException_Helper {

    // Type metadata
    private static final com.ibm.ws.webservices.engine.description.TypeDesc typeDesc =
        new com.ibm.ws.webservices.engine.description.TypeDesc(ResourceMonitoringException.class);

    static {
            typeDesc.setOption("buildNum","cf330901.06");

        // Using ElementDesc maps message to a child element rather than an attribute.
        com.ibm.ws.webservices.engine.description.FieldDesc field = new com.ibm.ws.webservices.engine.description.ElementDesc();
        field.setFieldName("message");
        // The empty namespace leaves the element name unqualified.
        field.setXmlName(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "message"));
        field.setXmlType(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
    }

    /**
     * Return type metadata object
     */
    public static com.ibm.ws.webservices.engine.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static com.ibm.ws.webservices.engine.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // mechType is ignored, and each call builds a new serializer over the shared descriptor.
        return 
          new ResourceMonitoringException_Ser(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static com.ibm.ws.webservices.engine.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // The deserializer is built the same way and shares the same descriptor.
        return 
          new ResourceMonitoringException_Deser(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Create proxy Class to deserialize
     */
    public static Object createProxy() {
        return new ResourceMonitoringException_DeserProxy();
    }
}
