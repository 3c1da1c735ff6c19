/*
 * Describes the XML shape of MonitoringIntegrationException for the web services engine and hands
 * out serializers and deserializers bound to that description. A static initializer builds one
 * shared TypeDesc holding a single string element, message, before any static method here can run.
 * getTypeDesc, getSerializer and getDeserializer all hand out that same TypeDesc, so any change to
 * it affects every later conversion of this exception.
 */
package com.ibm.hipods.tpmpc.monitoring.exceptions;

import com.ibm.ws.webservices.engine.description.ElementDesc;
import com.ibm.ws.webservices.engine.description.FieldDesc;
import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.Deserializer;
import com.ibm.ws.webservices.engine.encoding.Serializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import javax.xml.namespace.QName;

/**
 * MonitoringIntegrationException_Helper.java
 * type MonitoringIntegrationException_Helper.
 *
 */
public class MonitoringIntegrationException_Helper
{

    /** Field typeDesc */
    private static final TypeDesc typeDesc = new TypeDesc(
       MonitoringIntegrationException.class);


    static
    {
        typeDesc.setOption("buildNum", "cf330901.06");

        // The message element has an empty namespace and the XML Schema string type, so it is
        // written and read as a plain unqualified message element.
        FieldDesc field = new ElementDesc();
        field.setFieldName("message");
        field.setXmlName(QNameTable.createQName("", "message"));
        field.setXmlType(
           QNameTable.createQName("http://www.w3.org/2001/XMLSchema", "string"));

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
        // A new serializer is built on each call and bound to the shared typeDesc.
        return (new MonitoringIntegrationException_Ser(_javaType, _xmlType, typeDesc));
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
        // A new deserializer is built on each call, so each one fills its own exception object
        // while sharing the description.
        return (new MonitoringIntegrationException_Deser(_javaType, _xmlType,
            typeDesc));
    }

	/**
	 * Returns a fresh MonitoringIntegrationException_DeserProxy typed as Object, so callers must
	 * cast it before using it.
	 */
	public static Object createProxy() {
		return new MonitoringIntegrationException_DeserProxy();
	}

}
