package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest;

/**
 * Deserializer for {@link ThresholdServiceCreateRequest}.
 */
public class ThresholdServiceCreateRequest_Deser extends com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer {
    /**
     * Constructor
     */
    public ThresholdServiceCreateRequest_Deser(
        java.lang.Class javaType,
        javax.xml.namespace.QName xmlType,
        com.ibm.ws.webservices.engine.description.TypeDesc typeDesc) {
        super(javaType ,xmlType, typeDesc);
    }


    /**
     * Create a value cell for the type
     */
    public void createValue() {
        value = new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.ThresholdServiceCreateRequest();
    }


    /**
     * Locate and set a simple element.
     * Returns false if the element is not known.
     */
    protected boolean tryElementSetFromString(javax.xml.namespace.QName qname, String strValue) {
        // Only serviceId is a simple text element here; a missing element leaves the field at
        // null.
        if (qname == SERVICE_ID_QNAME) {
            ((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.ThresholdServiceCreateRequest)value).setServiceId(strValue);
            return true;
        }
        else
            return false;
    }


    /**
     * No attributes are supported; always returns false.
     */
    protected boolean tryAttributeSetFromString(javax.xml.namespace.QName qname, String strValue) {
        return false;
    }


    /**
     * Locate and set a complex element.
     * Returns false if the element is not known.
     */
    protected boolean tryElementSetFromObject(javax.xml.namespace.QName qname, Object objValue) {
        // A nil dataSources element counts as handled and sets nothing, so dataSources stays null.
        if (objValue == null)
            return true;
        else {
            if (qname == DATA_SOURCES_QNAME) {
                // The dataSources value may arrive as a List or as a DataSources array; a List of
                // N items becomes an array of length N in the same order.
                if (objValue instanceof java.util.List) {
                    com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources[] sysarray = new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources[((java.util.List)objValue).size()];
                    ((java.util.List)objValue).toArray(sysarray);
                    ((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.ThresholdServiceCreateRequest)value).setDataSources(sysarray);
                }
                else {
                    ((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.ThresholdServiceCreateRequest)value).setDataSources((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources[])objValue);
                }
                // An unexpected value type fails with a ClassCastException before this return is
                // reached.
                return true;
            }
            else 
                return false;
        }
    }


    /**
     * No list elements are supported; always returns false.
     */
    protected boolean tryElementSetFromList(javax.xml.namespace.QName qname, java.util.List listValue) {
        return false;
    }


    // Static QName field declarations
    private static final javax.xml.namespace.QName SERVICE_ID_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "serviceId");
    /**
     * These must match the XML names registered in ThresholdServiceCreateRequest_Helper.
     */
    private static final javax.xml.namespace.QName DATA_SOURCES_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "dataSources");

}
