/*
 * Describes AvailableTypesRR to the web services engine as two elements and supplies the matching
 * serializer and deserializer. The static initializer fills one shared TypeDesc before any static
 * method runs. getSerializer and getDeserializer pass that same description to
 * AvailableTypesRR_Ser and AvailableTypesRR_Deser, so the element names here must agree with the
 * QNames those classes match.
 */
package com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr;

import com.ibm.ws.webservices.engine.description.ElementDesc;
import com.ibm.ws.webservices.engine.description.FieldDesc;
import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.Deserializer;
import com.ibm.ws.webservices.engine.encoding.Serializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import javax.xml.namespace.QName;

/**
 * AvailableTypesRR_Helper.java
 * type AvailableTypesRR_Helper.
 *
 */
public class AvailableTypesRR_Helper
{
    /** Field typeDesc */
    private static final TypeDesc typeDesc = new TypeDesc(AvailableTypesRR.class);


    static
    {
        typeDesc.setOption("buildNum", "cf330901.06");

        // returnAll maps to an unqualified element of XML Schema boolean type, which is the name
        // AvailableTypesRR_Deser parses as text.
        FieldDesc field = new ElementDesc();

        field.setFieldName("returnAll");
        field.setXmlName(QNameTable.createQName("", "returnAll"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema",
                                                "boolean"));
        typeDesc.addFieldDesc(field);

        // dataSources is typed as an array type in the resourcemonitoring namespace whose items
        // are DataSources, the type that DataSources_Helper describes.
        field = new ElementDesc();
        field.setFieldName("dataSources");
        field.setXmlName(QNameTable.createQName("", "dataSources"));
        field.setXmlType(
           QNameTable.createQName("http://resourcemonitoring.prism.tivoli.ibm.com",
                                  "ArrayOf_tns9_nillable_DataSources"));

        typeDesc.addFieldDesc(field);
    }

    /**
     * Method getTypeDesc
     *
     * @return
     *
     */
    public static TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    /**
     * Method getSerializer
     *
     * @param mechType
     * @param _javaType
     * @param _xmlType
     * @return
     *
     */
    public static Serializer getSerializer(String mechType, Class _javaType,
                                           QName _xmlType)
    {
        // Each call builds a new serializer bound to the shared typeDesc.
        return (new AvailableTypesRR_Ser(_javaType, _xmlType, typeDesc));
    }

    /**
     * Method getDeserializer
     *
     * @param mechType
     * @param _javaType
     * @param _xmlType
     * @return
     *
     */
    public static Deserializer getDeserializer(String mechType, Class _javaType,
                                               QName _xmlType)
    {
        // Each call builds a new deserializer, so each one fills its own bean while sharing the
        // description.
        return (new AvailableTypesRR_Deser(_javaType, _xmlType, typeDesc));
    }
}
