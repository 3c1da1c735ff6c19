/*
 * Turns parsed XML child elements into a HistoricalDataRR bean for the web services engine's
 * BeanDeserializer. The engine calls createValue to make the empty bean, then hands each decoded
 * child to the tryElementSet methods. These write the child onto that bean and return true when
 * they recognize its name. Only object-valued children are accepted here: monitoringTargets, type
 * and timeFrame, matched by identity against the QName constants at the bottom.
 */
package com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr;

import com.ibm.ws.webservices.engine.description.TypeDesc;
import com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer;
import com.ibm.ws.webservices.engine.utils.QNameTable;

import java.util.List;

import javax.xml.namespace.QName;

public class HistoricalDataRR_Deser extends BeanDeserializer {
  /**
  * Constructor
  */
    public HistoricalDataRR_Deser(Class _javaType, QName _xmlType, TypeDesc _typeDesc) {
        super(_javaType, _xmlType, _typeDesc);
    }

    /**
     * Must run before any tryElementSet call, since each setter below casts the inherited value
     * field to HistoricalDataRR.
     */
    public void createValue() {
        value = new com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.HistoricalDataRR();
    }

    /**
     * No property of this bean is built from plain text, so every string-valued element is
     * declined with false.
     */
    protected boolean tryElementSetFromString(QName qName, String strValue) {
        return false;
    }

    protected boolean tryAttributeSetFromString(QName qName, String strValue) {
        return false;
    }

    @SuppressWarnings("unchecked")
    protected boolean tryElementSetFromObject(QName qName, Object objValue) {
        // A null child counts as handled but sets nothing, so the property keeps its null default.
        if (objValue == null)
            return true;
        // Identity comparison: this matches only when the engine passes the same QName instance
        // that QNameTable returned for the constant.
        if (qName == QName_0_0) {
            // Repeated elements may arrive as a List, so a List of three targets becomes a
            // MonitoringTargets array of length 3 in list order. Any element that is not a
            // MonitoringTargets makes toArray throw ArrayStoreException.
            if (objValue instanceof List) {
                com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets[] array =
                    new com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets[((List)objValue).size()];
                ((List)objValue).toArray(array);
                ((HistoricalDataRR)value).setMonitoringTargets(array);
            }
            else
                ((HistoricalDataRR)value).setMonitoringTargets((com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets[])objValue);
            return true;
        }
        if (qName == QName_0_1) {
            ((HistoricalDataRR)value).setType((com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.Type)objValue);
            return true;
        }
        if (qName == QName_0_15) {
            ((HistoricalDataRR)value).setTimeFrame((com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.TimeFrame)objValue);
            return true;
        }
        // False leaves names not listed here to the base class.
        return false;
    }

    protected boolean tryElementSetFromList(QName qName, List listValue) {
        return false;
    }

    private static final QName QName_0_1 = QNameTable.createQName("", "type");
    private static final QName QName_0_15 = QNameTable.createQName("", "timeFrame");
    private static final QName QName_0_0 = QNameTable.createQName("", "monitoringTargets");
}
