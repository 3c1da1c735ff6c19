/*
 * Rebuilds a RealTimeDataRR bean from XML for the web services engine's BeanDeserializer.
 * createValue supplies the empty bean, then each decoded child element arrives at
 * tryElementSetFromObject, which writes monitoringTargets or type onto it and returns true. Every
 * other name, and all text or attribute input, is declined with false so the base class deals with
 * it. Names are matched by QName identity against the constants at the end.
 */
package com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

public class RealTimeDataRR_Deser extends BeanDeserializer {
  /**
  * Constructor
  */
    public RealTimeDataRR_Deser(Class _javaType, QName _xmlType, TypeDesc _typeDesc) {
        super(_javaType, _xmlType, _typeDesc);
    }

    /**
     * Has to precede the setters, which cast value to RealTimeDataRR.
     */
    public void createValue() {
        value = new com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.RealTimeDataRR();
    }

    protected boolean tryElementSetFromString(QName qName, String strValue) {
        return false;
    }

    protected boolean tryAttributeSetFromString(QName qName, String strValue) {
        return false;
    }

    @SuppressWarnings("unchecked")
    protected boolean tryElementSetFromObject(QName qName, Object objValue) {
        // A null child still returns true, leaving the property unset.
        if (objValue == null)
            return true;
        if (qName == QName_0_0) {
            // A List of four targets is copied into a new array of length 4. A non-List must
            // already be a MonitoringTargets array, or the cast throws ClassCastException.
            if (objValue instanceof List) {
                com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets[] array =
                    new com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets[((List)objValue).size()];
                ((List)objValue).toArray(array);
                ((RealTimeDataRR)value).setMonitoringTargets(array);
            }
            else
                ((RealTimeDataRR)value).setMonitoringTargets((com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets[])objValue);
            return true;
        }
        // The child must arrive decoded as this package's Type, not the historicaldatarr Type of
        // the same simple name, or the cast fails.
        if (qName == QName_0_1) {
            ((RealTimeDataRR)value).setType((com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.Type)objValue);
            return true;
        }
        return false;
    }

    protected boolean tryElementSetFromList(QName qName, List listValue) {
        return false;
    }

    private static final QName QName_0_1 = QNameTable.createQName("", "type");
    private static final QName QName_0_0 = QNameTable.createQName("", "monitoringTargets");
}
