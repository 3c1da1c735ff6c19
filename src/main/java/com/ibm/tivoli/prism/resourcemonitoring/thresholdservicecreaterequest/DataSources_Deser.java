/*
 * Rebuilds a DataSources bean from XML. createValue puts an empty bean in the inherited value
 * field. Each child element is then offered to the try methods: name is set from text, and
 * monitoringTargets, thresholds and actions are set from objects that have already been
 * deserialized. Each try method returns true only when it recognises the element, and attributes
 * and list calls are always refused. createValue must run before any try method, because every
 * setter call casts value, and a null value gives a NullPointerException.
 */
package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest;

/**
 * Deserializer for {@link DataSources}.
 */
public class DataSources_Deser extends com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer {
    /**
     * Constructor
     */
    public DataSources_Deser(
        java.lang.Class javaType,
        javax.xml.namespace.QName xmlType,
        com.ibm.ws.webservices.engine.description.TypeDesc typeDesc) {
        // typeDesc is passed on unchanged; DataSources_Helper supplies its one shared instance.
        super(javaType ,xmlType, typeDesc);
    }


    /**
     * Create a value cell for the type
     */
    public void createValue() {
        value = new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources();
    }


    /**
     * Locate and set a simple element.
     * Returns false if the element is not known.
     */
    protected boolean tryElementSetFromString(javax.xml.namespace.QName qname, String strValue) {
        // The match uses reference equality, not equals, so it succeeds only when the caller
        // passes the same QName object held in NAME_QNAME.
        if (qname == NAME_QNAME) {
            ((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources)value).setName(strValue);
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
        // A null object counts as handled, so a nil element leaves the bean's property as it was
        // instead of being reported as unknown.
        if (objValue == null)
            return true;
        else {
            if (qname == MONITORING_TARGETS_QNAME) {
                // If the object is not a List, the else branch casts it straight to
                // MonitoringTargets[], which throws ClassCastException for any other type.
                if (objValue instanceof java.util.List) {
                    // A List is copied into a typed array of the same size. For example, a list of
                    // three targets gives a length-3 array, and an empty list gives a zero-length
                    // array, not null. An element of another type makes toArray throw
                    // ArrayStoreException.
                    com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.MonitoringTargets[] sysarray = new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.MonitoringTargets[((java.util.List)objValue).size()];
                    ((java.util.List)objValue).toArray(sysarray);
                    ((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources)value).setMonitoringTargets(sysarray);
                }
                else {
                    ((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources)value).setMonitoringTargets((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.MonitoringTargets[])objValue);
                }
                return true;
            }
            else if (qname == THRESHOLDS_QNAME) {
                // Same List-or-array handling as for monitoringTargets, here producing
                // Thresholds[].
                if (objValue instanceof java.util.List) {
                    com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Thresholds[] sysarray = new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Thresholds[((java.util.List)objValue).size()];
                    ((java.util.List)objValue).toArray(sysarray);
                    ((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources)value).setThresholds(sysarray);
                }
                else {
                    ((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources)value).setThresholds((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Thresholds[])objValue);
                }
                return true;
            }
            else if (qname == ACTIONS_QNAME) {
                // Same handling again, producing Actions[]; an element whose name matches none of
                // the three constants falls through to false.
                if (objValue instanceof java.util.List) {
                    com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Actions[] sysarray = new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Actions[((java.util.List)objValue).size()];
                    ((java.util.List)objValue).toArray(sysarray);
                    ((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources)value).setActions(sysarray);
                }
                else {
                    ((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources)value).setActions((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Actions[])objValue);
                }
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
        // Nothing is handled here; the List branches in tryElementSetFromObject are where this
        // class accepts lists.
        return false;
    }


    // Static QName field declarations
    private static final javax.xml.namespace.QName NAME_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "name");
    /**
     * These unqualified names must match the XML names registered in DataSources_Helper, since the
     * try methods accept no other elements.
     */
    private static final javax.xml.namespace.QName MONITORING_TARGETS_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "monitoringTargets");
    private static final javax.xml.namespace.QName THRESHOLDS_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "thresholds");
    private static final javax.xml.namespace.QName ACTIONS_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "actions");

}
