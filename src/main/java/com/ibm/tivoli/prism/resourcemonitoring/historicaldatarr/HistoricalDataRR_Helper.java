/*
 * Builds once, at class load, the TypeDesc that maps HistoricalDataRR's three bean properties to
 * unqualified XML elements and their schema types. It also hands out serializers and deserializers
 * that all share that descriptor. The element names declared here must match the QName constants
 * in HistoricalDataRR_Deser, which dispatches on them.
 */
package com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr;

import com.ibm.ws.webservices.engine.description.ElementDesc;
import com.ibm.ws.webservices.engine.description.FieldDesc;
import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.Deserializer;
import com.ibm.ws.webservices.engine.encoding.Serializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import javax.xml.namespace.QName;

public class HistoricalDataRR_Helper
{

    /**
     * Final and assigned only in the static block, so it is complete before any factory method can
     * return it.
     */
    private static final TypeDesc typeDesc;
    static 
    {
        typeDesc = new TypeDesc(HistoricalDataRR.class);
        typeDesc.setOption("buildNum", "cf330901.06");
        // A new ElementDesc is created before each addFieldDesc, so every property gets its own
        // descriptor even though the variable is reused.
        FieldDesc field = new ElementDesc();
        field.setFieldName("monitoringTargets");
        field.setXmlName(QNameTable.createQName("", "monitoringTargets"));
        // The array's schema type is qualified in a different namespace from the type and
        // timeFrame element types below.
        field.setXmlType(QNameTable.createQName("http://resourcemonitoring.prism.tivoli.ibm.com", "ArrayOf_tns8_nillable_MonitoringTargets"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("type");
        field.setXmlName(QNameTable.createQName("", "type"));
        field.setXmlType(QNameTable.createQName("http://historicaldatarr.resourcemonitoring.prism.tivoli.ibm.com", "Type"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("timeFrame");
        field.setXmlName(QNameTable.createQName("", "timeFrame"));
        field.setXmlType(QNameTable.createQName("http://historicaldatarr.resourcemonitoring.prism.tivoli.ibm.com", "TimeFrame"));
        typeDesc.addFieldDesc(field);
    }

    public static TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    /**
     * Creates a new serializer on each call, bound to the shared typeDesc.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
    {
        return new HistoricalDataRR_Ser(_javaType, _xmlType, typeDesc);
    }

    /**
     * Creates a new deserializer on each call; it receives the same typeDesc as the serializers.
     */
    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
    {
        return new HistoricalDataRR_Deser(_javaType, _xmlType, typeDesc);
    }

}
