/*
 * Supplies the one shared XML type description for ThresholdServiceDeleteRequest and builds
 * serializers and deserializers around it. The static block runs once when the class loads and
 * registers a single field, service, written as an unqualified service element of type Service in
 * the request namespace. getSerializer and getDeserializer each return a new object per call, and
 * both pass the same TypeDesc, so a field added here changes writing and reading alike.
 */
package com.ibm.tivoli.prism.resourcemonitoring.thresholdservicedeleterequest;

import com.ibm.ws.webservices.engine.description.ElementDesc;
import com.ibm.ws.webservices.engine.description.FieldDesc;
import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.Deserializer;
import com.ibm.ws.webservices.engine.encoding.Serializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import javax.xml.namespace.QName;

/**
 * ThresholdServiceDeleteRequest_Helper.java
 */

public class ThresholdServiceDeleteRequest_Helper {

    // Type metadata
    private static final TypeDesc typeDesc = new TypeDesc(ThresholdServiceDeleteRequest.class);

    static {
        typeDesc.setOption("buildNum", "cf330901.06");
        // ElementDesc makes the field an XML child element rather than an attribute.
        FieldDesc field = new ElementDesc();
        field.setFieldName("service");
        field.setXmlName(QNameTable.createQName("", "service"));
        field.setXmlType(QNameTable.createQName("http://thresholdservicedeleterequest.resourcemonitoring.prism.tivoli.ibm.com", "Service"));
        typeDesc.addFieldDesc(field);
    }

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new  ThresholdServiceDeleteRequest_Ser(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           QName _xmlType) {
        return 
          new  ThresholdServiceDeleteRequest_Deser(
            _javaType, _xmlType, typeDesc);
    }

}
