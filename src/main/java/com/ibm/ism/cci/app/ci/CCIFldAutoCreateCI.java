/*
 * Field validation that rejects a value on an existing record unless that record's objectname is
 * ASSET. A record that is still to be added is never checked.
 */
package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CCIFldAutoCreateCI extends MboValueAdapter
{


    	/** The class name. */
		private static final Class<CCIFldAutoCreateCI> CLASS = CCIFldAutoCreateCI.class;
		
		/**
		 * Default constructor.
		 */
		public CCIFldAutoCreateCI()
		{
		}
		/**
		 * Constructor.
		 * 
		 * @param mbv	MboValue
		 */
		public CCIFldAutoCreateCI(MboValue mbv)
		{
				super(mbv);
		}

    public void validate() throws MXException, RemoteException {
         final String METHOD = "validate";
		if (PmCciLogHelper.isDebugEnabled())
			PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        super.validate();
        MboValue autocreateasset=getMboValue();
        MboRemote classusewith=autocreateasset.getMbo();
        // A record fails only when both conditions hold. A record still to be added passes
        // whatever its objectname is. An existing record passes only when objectname equals ASSET
        // in any letter case, for example "asset".
        if (!classusewith.toBeAdded() && !classusewith.getString("objectname").equalsIgnoreCase("ASSET") )
        {
						PmCciLogHelper.debugNote(CLASS, METHOD, "This class use with record is not an Asset record");
						throw new MXApplicationException("ccici", "ClassMustBeUseWithAsset");
					}
		if (PmCciLogHelper.isDebugEnabled())
			PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }
}
