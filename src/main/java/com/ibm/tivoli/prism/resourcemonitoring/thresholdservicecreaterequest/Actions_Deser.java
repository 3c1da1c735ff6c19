package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest;

/**
 * Deserializer for {@link Actions}.
 */
public class Actions_Deser extends com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer {
    /**
     * Constructor
     */
    public Actions_Deser(
        java.lang.Class javaType,
        javax.xml.namespace.QName xmlType,
        com.ibm.ws.webservices.engine.description.TypeDesc typeDesc) {
        super(javaType ,xmlType, typeDesc);
    }


    /**
     * Create a value cell for the type
     */
    public void createValue() {
        value = new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Actions();
    }


    /**
     * Locate and set a simple element.
     * Returns false if the element is not known.
     */
    protected boolean tryElementSetFromString(javax.xml.namespace.QName qname, String strValue) {
        // QNames are compared by reference, so this matches only because the constant comes from
        // QNameTable.createQName; a QName built another way with the same name would not match.
        if (qname == NAME_QNAME) {
            ((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Actions)value).setName(strValue);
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
        // A null child, such as a nil arguments element, is treated as handled, and the field
        // keeps whatever value it already had.
        if (objValue == null)
            return true;
        else {
            if (qname == ARGUMENTS_QNAME) {
                // The array element can arrive as a List of items or as a ready-made array; a List
                // is copied into an Arguments array of the same size, so an empty list gives an
                // empty array.
                if (objValue instanceof java.util.List) {
                    // toArray fills this presized array in place; an element that is not an
                    // Arguments causes an ArrayStoreException.
                    com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Arguments[] sysarray = new com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Arguments[((java.util.List)objValue).size()];
                    ((java.util.List)objValue).toArray(sysarray);
                    ((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Actions)value).setArguments(sysarray);
                }
                else {
                    ((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Actions)value).setArguments((com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Arguments[])objValue);
                }
                // Any object that is neither a List nor an Arguments array fails the cast above
                // with a ClassCastException, before this return is reached.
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
    private static final javax.xml.namespace.QName NAME_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "name");
    /**
     * These local names must match the XML names registered in Actions_Helper, or elements will
     * not be recognised and the try methods return false.
     */
    private static final javax.xml.namespace.QName ARGUMENTS_QNAME = com.ibm.ws.webservices.engine.utils.QNameTable.createQName("", "arguments");

}
