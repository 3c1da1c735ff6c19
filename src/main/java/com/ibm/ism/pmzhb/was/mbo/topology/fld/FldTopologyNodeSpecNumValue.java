package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.text.ParseException;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxType;

/**
 * Field domain of the NUMVALUE attribute of a topology node specification
 * entry. Keeps the template value and the scale of the number in sync.
 */
public class FldTopologyNodeSpecNumValue extends MAXTableDomain {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    private static final String LOGGER = "maximo.application.pmzhb";
    private static final Class CLASS = FldTopologyNodeSpecNumValue.class;

    public FldTopologyNodeSpecNumValue(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }

    public void action() throws MXException, RemoteException {
        String $METHOD = "action"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

        // Grab a handle to the object; if this isn't from template,
        // there is little to do (at this point anyway).
        MboRemote specEntry = getMboValue().getMbo();

        // What is this field's attribute name? This is used to work out if
        // we are dealing with a numValue from template or not.
        String thisAttrName = getMboValue().getAttributeName();

        // Is the numValue of the spec entry a from template value?
        MboSetRemote nodeSet = specEntry.getMboSet(WASMBO.R_PMZHBWTNSPEC.TOPOLOGY_NODE.toString());
        // A spec entry without a topology node is left alone; only the first related node is
        // consulted.
        if (nodeSet.count() > 0) {
            MboRemote topologyNode = nodeSet.getMbo(0);
            // The copy only happens for template nodes and only when this domain sits on NUMVALUE
            // itself.
            if (topologyNode.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString())
                    && thisAttrName.equalsIgnoreCase(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString())) {
                // Find out what the value of the numValue attribute is.
                Double numValue = specEntry.getDouble(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString());

                // Copy the new value into the numValue template attribute.
                specEntry.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE_TEMPLATE.toString(), numValue.doubleValue(), 11L);
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }

    /**
     * Overridden to force the newly set numValue into the correct scale.
     */
    public void validate() throws MXException, RemoteException {
        // Now is a good time to validate the value of the data.
        adjustScale();
    }

    /**
     * Overridden to force the correct scale.
     */
    public void initValue() throws MXException, RemoteException {

        MboValue mbv = this.getMboValue();
        MboRemote mbo = mbv.getMbo();

        // A new record or a null value keeps the default scale, so scale is only adjusted for
        // saved, non-null values.
        if (!mbv.isNull() && !mbo.toBeAdded()) {
            adjustScale();
        }
    }

    /**
     * Adjusts the scale as well as checks if the value entered is a number.
     * TODO Perhaps this functionality should be moved into SpecificationMbo?
     * 
     * @throws MXException
     * @throws RemoteException
     */
    private void adjustScale() throws MXException, RemoteException {

        final String $METHOD = "adjustScale";

        MboValue mbv = getMboValue();

        // Save current scale
        int oldScale = mbv.getCurrentValue().getScale();
        // Keeps the old scale unless a new one is worked out below; only used for the debug note.
        int newScale = oldScale;

        long longValue = 0;
        double doubleValue = 0;
        String uiNumStr = null;

        if (mbv.isNull()) {
            // A null value gets a scale of 1.
            newScale = 1;
        } else {

            // Get proposed value as a Long and a Double
            longValue = mbv.getLong();
            doubleValue = mbv.getDouble();

            // Try to detect if the user entered an invalid value
            SpecificationMbo specMbo = (SpecificationMbo) mbv.getMbo();
            // The text typed by the user is parsed with the client locale when present, so that
            // the scale and the invalid-number check follow what was typed rather than the already
            // converted value.
            uiNumStr = specMbo.numValueBeforeFormat;
            if (uiNumStr != null) {
                NumberFormat nf = NumberFormat.getInstance(specMbo.getClientLocale());
                try {
                    Number num = nf.parse(uiNumStr);
                    longValue = num.longValue();
                    doubleValue = num.doubleValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Text that does not parse at all is reported as an invalid number.
                    throw new MXApplicationException("system", "invalidnumber");
                }
            }

            // Detect new scale (This is a little hacky but seems to work)
            if (longValue == doubleValue) {
                // Value is an integer or doesn't have much precision, set to no scale
                newScale = 0;
            } else {
                // Have to do a string conversion to work out the number of decimal places
                String longStr = (doubleValue < 0 && longValue == 0 ? "-" : "") + longValue; //$NON-NLS-1$ //$NON-NLS-2$
                String doubleStr = "" + doubleValue; //$NON-NLS-1$
                // For 3.25 the long is 3 and the double text is "3.25", so the scale is 4 - 1 - 1
                // = 2. A negative value works the same: -3.25 gives 5 - 2 - 1 = 2. A double
                // printed in exponent form would give a scale that does not match its decimals.
                newScale = doubleStr.length() - longStr.length() - 1;
            }
        }

        LogHelper.debugNote(LOGGER, CLASS, $METHOD, "Adjusting scale from " + oldScale + " to " + newScale); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // Create a new MaxType and set the scale
        int typeInt = mbv.getType();
        UserInfo ui = mbv.getMbo().getUserInfo();
        MaxType mt = new MaxType(ui.getLocale(), ui.getTimeZone(), typeInt);
        mt.setScale(newScale);

        // The typed text is preferred over the stored string so that the length and scale check
        // runs against exactly what the user entered.
        if (uiNumStr != null) {
            mt.setAftercheckLengthAndScale(uiNumStr);
        } else {
            mt.setAftercheckLengthAndScale(mbv.getString());
        }

        // Set the value and new scale
        mbv.getCurrentValue().setValue(mt);
        // The scale is set again after the value, because setValue takes it over from the MaxType.
        mbv.getCurrentValue().setScale(newScale);
    }

}
