/*
 * Populates a realtimedatarr Type bean as the engine's BeanDeserializer reads its children. Name
 * and unit come in as text and are set directly, while values arrives decoded as an object and is
 * stored as a Values array. Every other element or attribute gets false so the base class can
 * handle it. Lookups compare QName identity with the constants at the end.
 */
package com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

public class Type_Deser extends BeanDeserializer {
  /**
  * Constructor
  */
    public Type_Deser(Class _javaType, QName _xmlType, TypeDesc _typeDesc) {
        super(_javaType, _xmlType, _typeDesc);
    }

    /**
     * Runs before the setters below, which all cast value to this package's Type.
     */
    public void createValue() {
        value = new com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.Type();
    }

    /**
     * Only the two text properties are recognized here; any other name returns false.
     */
    protected boolean tryElementSetFromString(QName qName, String strValue) {
        if (qName == QName_0_29) {
            ((Type)value).setName(strValue);
            return true;
        }
        if (qName == QName_0_37) {
            ((Type)value).setUnit(strValue);
            return true;
        }
        return false;
    }

    protected boolean tryAttributeSetFromString(QName qName, String strValue) {
        return false;
    }

    @SuppressWarnings("unchecked")
    protected boolean tryElementSetFromObject(QName qName, Object objValue) {
        // Null counts as handled and leaves values unset.
        if (objValue == null)
            return true;
        if (qName == QName_0_41) {
            // A List of five Values becomes a Values array of length 5 in list order. Any element
            // of another class makes toArray throw ArrayStoreException.
            if (objValue instanceof List) {
                com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.Values[] array =
                    new com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.Values[((List)objValue).size()];
                ((List)objValue).toArray(array);
                ((Type)value).setValues(array);
            }
            else
                ((Type)value).setValues((com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.Values[])objValue);
            return true;
        }
        return false;
    }

    protected boolean tryElementSetFromList(QName qName, List listValue) {
        return false;
    }

    /**
     * The namespace URI is empty, so these constants match only unqualified child elements.
     */
    private static final QName QName_0_41 = QNameTable.createQName("", "values");
    private static final QName QName_0_29 = QNameTable.createQName("", "name");
    private static final QName QName_0_37 = QNameTable.createQName("", "unit");
}
