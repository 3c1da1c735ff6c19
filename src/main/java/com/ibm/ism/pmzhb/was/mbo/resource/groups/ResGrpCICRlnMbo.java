/*
 * Business object for a row that carries a resource group number and a CICOLLECTION relation. A
 * new row takes its group number from an owning resource group, first in init and again in save.
 * Once the row exists, that number is read-only. Copies skip the number so the new owner can
 * supply it. createFQDNCI builds a CI of class NET.FQDN under a given resource group, fills its
 * FQDN spec value and adds it to the first collection related to this row.
 */
package com.ibm.ism.pmzhb.was.mbo.resource.groups;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.app.ci.CIRemote;
import psdi.app.ci.CISetRemote;
import psdi.app.collection.CollectDetailsRemote;
import psdi.app.collection.CollectDetailsSetRemote;
import psdi.app.collection.CollectionRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class ResGrpCICRlnMbo extends Mbo implements ResGrpCICRlnMboRemote, MboRemote, DuplicableMboRemote
{
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * These are used only by the LogHelper debug calls in createFQDNCI.
     */
    private final static Class CLASS = ResGrpCICRlnMbo.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    private static final long serialVersionUID = 2616524468203330782L;

    public ResGrpCICRlnMbo(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    @Override
    public MboRemote duplicate() throws MXException, RemoteException
    {
        return copy();
    }
    
    
    @Override
    public void save() throws MXException, RemoteException
    {
        // This repeats the assignment from init, so a new row stores the owner's group number as
        // it stands at save time and not only at creation, for example after the owner's number
        // was generated.
        if (toBeAdded()){
            MboRemote owner = getOwner();
            // Rows owned by anything other than a resource group keep whatever group number they
            // already hold.
            if ((owner != null) && (owner instanceof ResGrpMboRemote)){                
                setValue(WASMBO.A_PMZHBRESGRPCICRLN.PMZHBRESGRPNUM.toString(), owner.getString(WASMBO.A_PMZHBRESGRP.PMZHBRESGRPNUM.toString()), 11L);
            }
        }
        super.save();
    }

    @Override
    public void init() throws MXException
    {
        super.init();
        try {
        // New rows under a resource group get its number at once. Existing rows have the number
        // locked instead, so the link cannot be moved to another group after creation.
        if (this.toBeAdded()){
            MboRemote owner = getOwner();
            if ((owner != null) && (owner instanceof ResGrpMboRemote)){                
                setValue(WASMBO.A_PMZHBRESGRPCICRLN.PMZHBRESGRPNUM.toString(), owner.getString(WASMBO.A_PMZHBRESGRP.PMZHBRESGRPNUM.toString()), 11L);
            }
        }
        else{
            setFieldFlag(WASMBO.A_PMZHBRESGRPCICRLN.PMZHBRESGRPNUM.toString(), MboConstants.READONLY, true);
        }
        }
        catch (RemoteException e){
            // init may only throw MXException, so remote failures from getOwner or setValue are
            // wrapped in a system error.
            throw new MXSystemException("system", "unknownobject", e);
        }

    }
    
    @Override
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        super.delete(accessModifier);
    }

    @Override
    public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        // This is a case-insensitive match on the group number only, and every other attribute is
        // copied. Skipping it leaves the copy's number to init or save, which fill it from the
        // copy's owner.
        if (mvi.getAttributeName().equalsIgnoreCase(WASMBO.A_PMZHBRESGRPCICRLN.PMZHBRESGRPNUM.toString())){
            return true;
        }
        return false;
    }
    
    
    /**
     * Gets the AttributeInfo for an MBO.
     * 
     * @return Vector<MBOValueInfo> for the MBO
     * @throws RemoteException
     * @throws MXException
     */
    public Vector<MboValueInfo> getMboValuesInfoVector()
        throws RemoteException, MXException
    {
        // Returns a new Vector on each call, holding every attribute of this object's set info in
        // enumeration order.
        Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
        Enumeration<MboValueInfo> attributes = getMboSetInfo().getMboValuesInfo();
        while (attributes.hasMoreElements())
        {
            MboValueInfo attribute = attributes.nextElement();
            mboValueInfo.add(attribute);
        }
        return mboValueInfo;
    }
    
    public void createFQDNCI(String newCINum,String newCIDesc, String newFQDNSpecValue, ResGrpMboRemote resourceGroup) throws MXException, RemoteException
    {
        final String METHOD = "createFQDNCI()";

        // Takes the first related collection only; if none exists, it fails before adding anything.
        CollectionRemote collection = (CollectionRemote) getMboSet(WASMBO.R_PMZHBRESGRPCICRLN.CICOLLECTION.toString()).getMbo(0);
        if (collection == null){
            throw new MXSystemException("system", "unknownobject");
        }

        // The CI set is opened under the resource group passed in, not under this row, so the new
        // CI is held in that group's set.
        CISetRemote ciSet = (CISetRemote) resourceGroup.getMboSet("$_resGrpcreateFQNDNCIs","CI");
        
        CIRemote ci = (CIRemote) ciSet.add();
        ci.setValue("cinum", newCINum);
        ci.setValue("description", newCIDesc);
        // The class is set before the spec rows are read below, because those rows are what the
        // loop edits.
        ci.setValue("classstructureid", "NET.FQDN");
        
        // The internal value OPERATING is turned into its external value for the CISTATUS domain,
        // using the new CI as context, and then set with modifier flags.
        ci.setValue("status", MXServer.getMXServer().getMaximoDD()
                .getTranslator().toExternalDefaultValue("CISTATUS",
                        "OPERATING", ci), 3L);

        LogHelper.debugExit(LOGGER, CLASS, METHOD,
                "New status of service request=" + newCINum + " is SRSTATUS="
                        + ci.getString("STATUS"));
        
        // Now get the class spec for the ci object just created .. and set the FQDN value.
        MboSetRemote ciSpecSet = (MboSetRemote) ci.getMboSet("CISPECCLASS");
        // If the class produced no spec rows, count is zero, the loop does nothing and no FQDN
        // value is stored, with no error raised.
        int numOfSpecAttrs = ciSpecSet.count();
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "numOfSpecAttrs=" + numOfSpecAttrs);
        
        
        for (int i=0; i<numOfSpecAttrs; i++){
            MboRemote ciSpec = (MboRemote) ciSpecSet.getMbo(i);
            String assetAttrId = ciSpec.getString("ASSETATTRID");
            String alnValue = ciSpec.getString("ALNVALUE");
            Double numValue = ciSpec.getDouble("NUMVALUE");
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "ASSETATTRID=" + assetAttrId);
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "ALNVALUE=" + alnValue);
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "NUMVALUE=" + numValue);
            
            // This is an exact, case-sensitive match. Each row with id FQDN_FQDN gets the value;
            // other rows are only logged.
            if ("FQDN_FQDN".compareTo(assetAttrId) == 0){
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "now set spec asset attribute id=FQDN_FQDN to aln value=" + newFQDNSpecValue);
                ciSpec.setValue("ALNVALUE", newFQDNSpecValue);
            }
        }
        
        // The detail row ties the new CI number to the collection found at the start, so the CI is
        // listed in that collection.
        CollectDetailsSetRemote collectDetailsSet = (CollectDetailsSetRemote) collection.getMboSet("COLLECTDETAILS");
        CollectDetailsRemote collectDetails = (CollectDetailsRemote) collectDetailsSet.add();
        collectDetails.setValue("collectionnum", collection.getString("collectionnum"));
        collectDetails.setValue("cinum", newCINum, 11L);
	}
}
