/*
 * Builds, once at class initialisation, the single TypeDesc that describes DataSources as four
 * element fields in order. name is an XML Schema string, and monitoringTargets, thresholds and
 * actions are typed as ArrayOf_tns7_nillable_MonitoringTargets, ArrayOf_tns7_nillable_Thresholds
 * and ArrayOf_tns7_nillable_Actions. Both factory methods ignore mechType and return a new
 * DataSources_Ser or DataSources_Deser bound to that same descriptor.
 */
package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest;

/**
 * Type metadata and (de)serializer factory for {@link DataSources}.
 */
public class DataSources_Helper {
    // Type metadata
    private static final com.ibm.ws.webservices.engine.description.TypeDesc typeDesc =
        new com.ibm.ws.webservices.engine.description.TypeDesc(com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources.class);

    static {
 typeDesc.setOption("buildNum","cf330901.06");

        com.ibm.ws.webservices.engine.description.FieldDesc field = new com.ibm.ws.webservices.engine.description.ElementDesc();
        field.setFieldName("name");
        // Each XML name is unqualified to match the QName constants in DataSources_Deser; renaming
        // only one side stops that element from being recognised when deserializing.
        field.setXmlName(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "name"));
        field.setXmlType(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(field);
        // A new ElementDesc is created before each reuse of the variable, so descriptors already
        // added stay intact.
        field = new com.ibm.ws.webservices.engine.description.ElementDesc();
        field.setFieldName("monitoringTargets");
        field.setXmlName(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "monitoringTargets"));
        field.setXmlType(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("http://resourcemonitoring.prism.tivoli.ibm.com", "ArrayOf_tns7_nillable_MonitoringTargets"));
        typeDesc.addFieldDesc(field);
        field = new com.ibm.ws.webservices.engine.description.ElementDesc();
        field.setFieldName("thresholds");
        field.setXmlName(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "thresholds"));
        field.setXmlType(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("http://resourcemonitoring.prism.tivoli.ibm.com", "ArrayOf_tns7_nillable_Thresholds"));
        typeDesc.addFieldDesc(field);
        field = new com.ibm.ws.webservices.engine.description.ElementDesc();
        field.setFieldName("actions");
        field.setXmlName(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "actions"));
        field.setXmlType(com.ibm.ws.webservices.engine.utils.QNameTable.createQName("http://resourcemonitoring.prism.tivoli.ibm.com", "ArrayOf_tns7_nillable_Actions"));
        typeDesc.addFieldDesc(field);
    }

    /**
     * Return type metadata object
     */
    public static com.ibm.ws.webservices.engine.description.TypeDesc getTypeDesc() {
        // Static initialisation finishes before this method can run, so the returned descriptor
        // already lists all four fields.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static com.ibm.ws.webservices.engine.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // The Java class and XML type are passed through, but the descriptor is always the static
        // one, whatever type is requested.
        return 
          new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources_Ser(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static com.ibm.ws.webservices.engine.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Each call creates a new DataSources_Deser; mechType plays no part.
        return 
          new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources_Deser(
            _javaType, _xmlType, typeDesc);
    }

}
