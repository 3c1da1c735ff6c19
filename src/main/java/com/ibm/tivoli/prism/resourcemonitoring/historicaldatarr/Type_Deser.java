/*
 * Fills a historicaldatarr Type bean as the web services engine's BeanDeserializer walks its child
 * elements. The text elements name and unit are copied straight into their setters. The values
 * element, which the engine decodes to an object, is stored as a Values array. Each tryElementSet
 * method returns true for a name it handled and false to leave the element to the base class.
 * Names are compared by QName identity against the constants at the end.
 */
package com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr;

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
     * Must run first, because every setter below casts value to this package's Type.
     */
    public void createValue() {
        value = new com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.Type();
    }

    protected boolean tryElementSetFromString(QName qName, String strValue) {
        // Text is stored unchanged, with no trimming or conversion.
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
        // A null object is accepted as handled without calling setValues, so the array stays null.
        if (objValue == null)
            return true;
        if (qName == QName_0_41) {
            // A List holding two Values becomes a Values array of length 2 in the same order. A
            // non-List must already be a Values array, or the cast throws ClassCastException.
            if (objValue instanceof List) {
                com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.Values[] array =
                    new com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.Values[((List)objValue).size()];
                ((List)objValue).toArray(array);
                ((Type)value).setValues(array);
            }
            else
                ((Type)value).setValues((com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.Values[])objValue);
            return true;
        }
        return false;
    }

    protected boolean tryElementSetFromList(QName qName, List listValue) {
        return false;
    }

    private static final QName QName_0_41 = QNameTable.createQName("", "values");
    private static final QName QName_0_29 = QNameTable.createQName("", "name");
    private static final QName QName_0_37 = QNameTable.createQName("", "unit");
}
