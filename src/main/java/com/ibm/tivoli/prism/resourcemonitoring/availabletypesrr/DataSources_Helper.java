/*
 * Describes DataSources to the web services engine as two elements, name and types, and supplies a
 * serializer and a deserializer bound to that description. One static TypeDesc is built in the
 * initializer before the static methods can run. Both factories hand it to DataSources_Ser and
 * DataSources_Deser, so its element names must match the QNames that DataSources_Deser compares
 * against.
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
 * DataSources_Helper.java
 * type DataSources_Helper.
 *
 */
public class DataSources_Helper
{
    /** Field typeDesc */
    private static final TypeDesc typeDesc = new TypeDesc(DataSources.class);


    static
    {
        typeDesc.setOption("buildNum", "cf330901.06");

        // name is an unqualified element of XML Schema string type, which DataSources_Deser stores
        // as text.
        FieldDesc field = new ElementDesc();

        field.setFieldName("name");
        field.setXmlName(QNameTable.createQName("", "name"));
        field.setXmlType(QNameTable.createQName("http://www.w3.org/2001/XMLSchema",
                                                "string"));
        typeDesc.addFieldDesc(field);

        // types is an array type in the resourcemonitoring namespace, and DataSources_Deser
        // receives its value as either a List or a Types array.
        field = new ElementDesc();
        field.setFieldName("types");
        field.setXmlName(QNameTable.createQName("", "types"));
        field.setXmlType(
           QNameTable.createQName("http://resourcemonitoring.prism.tivoli.ibm.com",
                                  "ArrayOf_tns9_nillable_Types"));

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
        // Each call builds a new serializer that shares typeDesc.
        return (new DataSources_Ser(_javaType, _xmlType, typeDesc));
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
        return (new DataSources_Deser(_javaType, _xmlType, typeDesc));
    }
}
