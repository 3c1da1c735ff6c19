package com.ibm.ism.srmapp.webclient.beans.srm;

import psdi.util.MXException;

/**
 * An interface which should be implemented by a load client appbean.  An AppBean that implements
 * this interface can be called by the central data load monitor class when it perceives that
 * the load transaction can be allowed to proceed.   
 *
 */

public interface DataLoadPermission {

    public int loadGranted() throws MXException;
}
