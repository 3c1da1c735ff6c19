/*
 * Builds an AvailableTypesRR from XML as the web services engine reads it. createValue supplies an
 * empty bean, and each try method is offered a child value by name and returns true only when it
 * stored that value or deliberately ignored it. Simple text for returnAll is parsed as a boolean,
 * while the dataSources value arrives already converted, as either a List or an array. Names are
 * compared with ==, so a match depends on the engine passing the very QName instances that the
 * static fields got from QNameTable.createQName.
 */
package com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr;

import com.ibm.ws.webservices.engine.utils.QNameTable;

/**
 * AvailableTypesRR_Deser.java
 * class AvailableTypesRR_Deser.
 *
 */
public class AvailableTypesRR_Deser
   extends com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer
{
    /**
     * Constructor AvailableTypesRR_Deser
     *
     * @param _javaType
     * @param _xmlType
     * @param _typeDesc
     *
     */
    public AvailableTypesRR_Deser(java.lang.Class _javaType,
                                  javax.xml.namespace.QName _xmlType,
                                  com.ibm.ws.webservices.engine.description.TypeDesc _typeDesc)
    {
        super(_javaType, _xmlType, _typeDesc);
    }

    /**
     * Method createValue
     *
     */
    public void createValue()
    {
        // Creates a fresh bean for each element being read; the try methods below cast value to
        // AvailableTypesRR, so this must run before any of them.
        value = new AvailableTypesRR();
    }

    /** Method tryElementSetFromString
     *
     * @param qname
     * @param elemValue
     * @return
     *
     */
    protected boolean tryElementSetFromString(javax.xml.namespace.QName qname,
                                              java.lang.String elemValue)
    {
        // Only returnAll is accepted as text, and its string is turned into a boolean before it is
        // stored.
        if (qname == QName_0_18)
        {
            //  returnAll
            ((AvailableTypesRR) value).setReturnAll(com.ibm.ws.webservices.engine.encoding.ser.SimpleDeserializer.parseboolean(elemValue));

            return true;
        }

        // Any other name returns false, telling the caller the text was not stored here.
        return false;
    }

    /**
     * Method tryAttributeSetFromString
     *
     * @param qname
     * @param elemValue
     * @return
     *
     */
    protected boolean tryAttributeSetFromString(javax.xml.namespace.QName qname,
                                                java.lang.String elemValue)
    {
        // No attribute maps to a field, so every attribute is reported as not handled.
        return false;
    }

    /**
     * Method tryElementSetFromObject
     *
     * @param qname
     * @param elemValue
     * @return
     *
     */
    protected boolean tryElementSetFromObject(javax.xml.namespace.QName qname,
                                              java.lang.Object elemValue)
    {
        // A null value counts as handled but sets nothing, so dataSources stays null on a new
        // bean.
        if (elemValue == null)
        {
            return true;
        }

        // dataSources may arrive as a List or already as an array; any other object fails the
        // DataSources[] cast with a ClassCastException.
        if (qname == QName_0_12)
        {
            //  dataSources
            if (elemValue instanceof java.util.List)
            {
                // The list is copied into an array of the same size, so three items give a
                // DataSources[3]; an element that is not a DataSources makes toArray throw an
                // ArrayStoreException.
                DataSources[] array = new DataSources[((java.util.List) elemValue).size()];

                ((java.util.List) elemValue).toArray(array);

                ((AvailableTypesRR) value).setDataSources(array);
            }
            else
            {
                ((AvailableTypesRR) value).setDataSources((DataSources[]) elemValue);
            }

            return true;
        }

        return false;
    }

    /**
     * Method tryElementSetFromList
     *
     * @param qname
     * @param elems
     * @return
     *
     */
    protected boolean tryElementSetFromList(javax.xml.namespace.QName qname,
                                            java.util.List elems)
    {
        // No element is accepted in list form here; a dataSources List is handled in
        // tryElementSetFromObject instead.
        return false;
    }

    /** Field QName_0_18 */
    private static final javax.xml.namespace.QName QName_0_18 =
       QNameTable.createQName("", "returnAll");

    /** Field QName_0_12 */
    private static final javax.xml.namespace.QName QName_0_12 =
       QNameTable.createQName("", "dataSources");
}
