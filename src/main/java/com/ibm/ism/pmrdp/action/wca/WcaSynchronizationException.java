/*
 * Checked MXException subtype that passes its group, key and message parameters straight to the
 * superclass.
 */
package com.ibm.ism.pmrdp.action.wca;

import psdi.util.MXException;

class WcaSynchronizationException extends MXException {

    public WcaSynchronizationException(String eg, String ek, Object[] params) {
        super(eg, ek, params);
    }
}
