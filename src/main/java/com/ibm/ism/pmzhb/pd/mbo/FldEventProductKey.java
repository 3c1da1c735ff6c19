/*
 * Field domain that looks up product keys in the PMZHBPATD table and writes the selected key into
 * the owning record. The constructor picks the target attribute by the kind of owning record: the
 * event type product key when the owner is an event type, otherwise the event instance product
 * key. getList only adds debug tracing around the base list. setValueFromLookup copies the key
 * itself, and validate is empty, so any typed key is accepted.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldEventProductKey extends MAXTableDomain {
	
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" + 
		"(C) Copyright IBM Corp. 2010\n" + 
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
		
	private static final Class CLASS =  FldAgentProduct.class;
	private static final String LOGGER = "maximo.application.pmzhb";

    public FldEventProductKey(MboValue mbv) throws MXException, RemoteException  {
        super(mbv);
        final String METHOD = "FldAgentProduct";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        String targetKey;
        
        String thisAttrName = getMboValue().getAttributeName();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "attrname = " + thisAttrName);
        
        setRelationship(PDMBO.PMZHBPATD.PMZHBPATD.toString() , "");
        final MboRemote mbo = mbv.getMbo();
        
        // Both branches map the same source key; only the attribute that receives it differs.
        if (mbo instanceof EventTypeMboRemote) {
        	targetKey = PDMBO.A_PMZHBPEVT.PRODUCTKEY.toString();
        }
        else {
        	targetKey = PDMBO.A_PMZHBPEVI.PRODUCTKEY.toString();
        }

        final String [] sourceKeys = new String [] {
        	PDMBO.A_PMZHBPATD.PRODUCTKEY.toString()};
            
        final String [] targetKeys = new String [] {
        	targetKey};
         
        setLookupKeyMapInOrder(targetKeys, sourceKeys);
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");        
    }

    @Override
    public MboSetRemote getList()
        throws MXException, RemoteException {
        final String METHOD = "getList";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return super.getList();
    }    	

    @Override
    public void setValueFromLookup(final MboRemote mbo)
    throws MXException, RemoteException {

        final String METHOD = "setValueFromLookup";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // Sets the attribute named by the event type product key from the selected record's
        // product key, without using the key map built in the constructor.
        final MboRemote thisMbo = getMboValue().getMbo();
        
        thisMbo.setValue(PDMBO.A_PMZHBPEVT.PRODUCTKEY.toString() , mbo.getString(PDMBO.A_PMZHBPATD.PRODUCTKEY.toString()) );
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
   
    }
    
    @Override
    public void validate() throws MXException, RemoteException {
    }
    
    @Override
    public void action() throws MXException, RemoteException {
        super.action();
    }
}
