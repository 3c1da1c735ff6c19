/*
 * Holds one shared TypeDesc for Actions, built once by the static initializer with two element
 * fields in order: name as an XML Schema string, and arguments as an
 * ArrayOf_tns7_nillable_Arguments array. getTypeDesc returns that descriptor, and each Actions_Ser
 * and Actions_Deser the factory methods build is given the same instance.
 */
package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest;

/**
 * Type metadata and (de)serializer factory for {@link Actions}.
 */
public class Actions_Helper {
    // Type metadata
    private static final com.ibm.ws.webservices.engine.description.TypeDesc typeDesc =
        new com.ibm.ws.webservices.engine.description.TypeDesc(com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Actions.class);

    static {
 typeDesc.setOption("buildNum","cf330901.06");

        com.ibm.ws.webservices.engine.description.FieldDesc field = new com.ibm.ws.webservices.engine.description.ElementDesc();
        field.setFieldName("name");
        // The unqualified name here must match the QName that Actions_Deser compares against, or
        // that deserializer will not recognise the element.
        field.setXmlName(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "name"));
        field.setXmlType(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        // The variable is reused, but a new ElementDesc is made first, so the name descriptor
        // already added is left intact.
        field = new com.ibm.ws.webservices.engine.description.ElementDesc();
        field.setFieldName("arguments");
        field.setXmlName(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "arguments"));
        field.setXmlType(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("http://resourcemonitoring.prism.tivoli.ibm.com", "ArrayOf_tns7_nillable_Arguments"));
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
        // mechType is ignored, and each call returns a new serializer.
        return 
          new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Actions_Ser(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static com.ibm.ws.webservices.engine.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Actions_Deser(
            _javaType, _xmlType, typeDesc);
    }

}
