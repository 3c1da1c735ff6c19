/*
 * Wraps one MboRemote and exposes typed attribute reads that pass straight through to it, plus
 * classification lookups. Each getter reads the wrapped Mbo at call time, so the wrapper keeps no
 * copies of values and always reflects the Mbo's current state. Subclasses must supply
 * getClassificationAttributes(). They can do so by passing a relationship name to the
 * package-private helper, which walks the related records and builds a map from attribute id to
 * value. The string-typed map makes numeric and alphanumeric values look the same to callers.
 */
package com.ibm.ism.pmgui.app.raplugin;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Description:  This object serves as a wrapper for the Mbo of a
 * referenced object.
 * 
 */

abstract class ReferenceObject {

    public static final String IBM_COPYRIGHT =
        "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
        "5725-E24\n" + //$NON-NLS-1$
        "(C)Copyright IBM Corporation 2007, 2012.\n" + //$NON-NLS-1$
        "All Rights Reserved.\n" + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
        "or disclosure restricted by GSA ADP Schedule Contract " + //$NON-NLS-1$
        "with IBM Corp.\n\n"; //$NON-NLS-1$

    /**
     * Class name for logging purposes.
     */
    private static final Class CLASS = ReferenceObject.class; 


    private static final long serialVersionUID = -4558788156996009801L;

    /**
     * Wrapped record that every getter reads through. The constructor stores it without a check,
     * so a null here makes each later call fail with a NullPointerException.
     */
    protected MboRemote mbo = null;

    /**
    * Class constructor.
    * @param mbo The MboRemote to be wrapped.
    */
    ReferenceObject(MboRemote mbo) {
        this.mbo = mbo;
    }

    public String getStringAttribute(String attributeName) throws MXException, RemoteException {
        return this.mbo.getString(attributeName);
    }

    public Date getDateAttribute(String attributeName) throws MXException, RemoteException {
        return this.mbo.getDate(attributeName);
    }

    public byte getByteAttribute(String attributeName) throws MXException, RemoteException {
        return this.mbo.getByte(attributeName);
    }

    public byte[] getBytesAttribute(String attributeName) throws MXException, RemoteException {
        return this.mbo.getBytes(attributeName);
    }
    
    public int getIntAttribute(String attributeName) throws MXException, RemoteException {
        return this.mbo.getInt(attributeName);
    }

    public long getLongAttribute(String attributeName) throws MXException, RemoteException {
        return this.mbo.getLong(attributeName);
    }

    public float getFloatAttribute(String attributeName) throws MXException, RemoteException {
        return this.mbo.getFloat(attributeName);
    }
    
    public double getDoubleAttribute(String attributeName) throws MXException, RemoteException {
        return this.mbo.getDouble(attributeName);
    }

    public boolean getBooleanAttribute(String attributeName) throws MXException, RemoteException {
        return this.mbo.getBoolean(attributeName);
    }

    /**
     * A duration is read as the raw double stored in the attribute. Nothing is converted here, so
     * callers must know the unit it is stored in.
     */
    public double getDurationAttribute(String attributeName) throws MXException, RemoteException {
        return this.mbo.getDouble(attributeName);
    }

    /**
     * Returns only the classification id string as stored. The attribute values of that
     * classification come from getClassificationAttributes instead.
     */
    public String getClassification() throws MXException, RemoteException {
        return this.mbo.getString("classstructureid"); //$NON-NLS-1$
    }
    
    public abstract Hashtable<String, String> getClassificationAttributes() throws MXException, RemoteException;

    /**
     * Keys the map by ASSETATTRID. If two related records share an id, the one read later
     * overwrites the earlier entry. A record with neither value set maps to the empty string.
     */
    Hashtable<String,String> getClassificationAttributes(String relationshipName) throws MXException, RemoteException {
        
        final String methodName = "getClassificationAttributes"; //$NON-NLS-1$

        Hashtable<String,String> result = new Hashtable<String,String>(); 

        MboSetRemote specSet = this.mbo.getMboSet(relationshipName);

        MboRemote spec = null;

        // Reads by index until getMbo returns null, so the loop ends at the first empty position
        // rather than using a count. An empty relationship yields an empty map.
        for (int i = 0; (spec = specSet.getMbo(i)) != null; i++) {
            
            String key = spec.getString("ASSETATTRID"); //$NON-NLS-1$
            String value = ""; //$NON-NLS-1$

            // an alphanumeric value takes precedence over a numeric one
            if (!spec.isNull("numvalue")) { //$NON-NLS-1$
                // A numeric value is taken as the Mbo's string form of the number, so its
                // formatting follows that conversion.
                value = spec.getString("numvalue"); //$NON-NLS-1$
            }

            if (!spec.isNull("alnvalue")) { //$NON-NLS-1$
                value = spec.getString("alnvalue"); //$NON-NLS-1$
            }

            result.put(key, value);

        }

        return result;
    }

}
