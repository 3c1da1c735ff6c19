/*
 * Creates once, at class load, the TypeDesc describing RealTimeDataRR's two properties as
 * unqualified XML elements with their schema types. Every serializer and deserializer it builds
 * gets that same descriptor. The XML names must stay in step with the QName constants
 * RealTimeDataRR_Deser matches on.
 */
package com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr;

import com.ibm.ws.webservices.engine.description.ElementDesc;
import com.ibm.ws.webservices.engine.description.FieldDesc;
import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.Deserializer;
import com.ibm.ws.webservices.engine.encoding.Serializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import javax.xml.namespace.QName;

public class RealTimeDataRR_Helper
{

    /**
     * Final and set only in the static block, so it is fully populated before any factory method
     * runs.
     */
    private static final TypeDesc typeDesc;
    static 
    {
        typeDesc = new TypeDesc(RealTimeDataRR.class);
        typeDesc.setOption("buildNum", "cf330901.06");
        FieldDesc field = new ElementDesc();
        field.setFieldName("monitoringTargets");
        field.setXmlName(QNameTable.createQName("", "monitoringTargets"));
        // This array schema type differs from the one HistoricalDataRR_Helper declares for the
        // same Java property, so the two descriptors are not interchangeable.
        field.setXmlType(QNameTable.createQName("http://resourcemonitoring.prism.tivoli.ibm.com", "ArrayOf_tns3_nillable_MonitoringTargets"));
        typeDesc.addFieldDesc(field);
        field = new ElementDesc();
        field.setFieldName("type");
        field.setXmlName(QNameTable.createQName("", "type"));
        field.setXmlType(QNameTable.createQName("http://realtimedatarr.resourcemonitoring.prism.tivoli.ibm.com", "Type"));
        typeDesc.addFieldDesc(field);
    }

    public static TypeDesc getTypeDesc()
    {
        return typeDesc;
    }

    /**
     * A new instance is created on each call, bound to the shared descriptor.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType)
    {
        return new RealTimeDataRR_Ser(_javaType, _xmlType, typeDesc);
    }

    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType)
    {
        return new RealTimeDataRR_Deser(_javaType, _xmlType, typeDesc);
    }

}
