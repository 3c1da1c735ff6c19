/*
 * Describes ThresholdServiceCreateRequest as two element fields: serviceId as an XML Schema
 * string, and dataSources as an ArrayOf_tns7_nillable_DataSources array. Both are held in one
 * TypeDesc built at class initialisation. getTypeDesc returns that descriptor, and each
 * ThresholdServiceCreateRequest_Ser and ThresholdServiceCreateRequest_Deser created here receives
 * it.
 */
package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest;

/**
 * Type metadata and (de)serializer factory for {@link ThresholdServiceCreateRequest}.
 */
public class ThresholdServiceCreateRequest_Helper {
    // Type metadata
    private static final com.ibm.ws.webservices.engine.description.TypeDesc typeDesc =
        new com.ibm.ws.webservices.engine.description.TypeDesc(com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.ThresholdServiceCreateRequest.class);

    static {
 typeDesc.setOption("buildNum","cf330901.06");

        com.ibm.ws.webservices.engine.description.FieldDesc field = new com.ibm.ws.webservices.engine.description.ElementDesc();
        field.setFieldName("serviceId");
        // The unqualified serviceId name must stay equal to SERVICE_ID_QNAME in
        // ThresholdServiceCreateRequest_Deser, which is the only simple element that deserializer
        // accepts.
        field.setXmlName(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "serviceId"));
        field.setXmlType(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        // Reassigning field to a new ElementDesc leaves the serviceId descriptor already added
        // unchanged.
        field = new com.ibm.ws.webservices.engine.description.ElementDesc();
        field.setFieldName("dataSources");
        field.setXmlName(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "dataSources"));
        field.setXmlType(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("http://resourcemonitoring.prism.tivoli.ibm.com", "ArrayOf_tns7_nillable_DataSources"));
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
        // mechType is ignored; the class and XML type only pass through, and every serializer gets
        // the static descriptor.
        return 
          new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.ThresholdServiceCreateRequest_Ser(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static com.ibm.ws.webservices.engine.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // A new deserializer is built per call, sharing the same descriptor as the serializers.
        return 
          new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.ThresholdServiceCreateRequest_Deser(
            _javaType, _xmlType, typeDesc);
    }

}
