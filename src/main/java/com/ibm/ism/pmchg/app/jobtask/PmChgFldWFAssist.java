package com.ibm.ism.pmchg.app.jobtask;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Domain for a workflow assist field, limited to the valid workflow
 * assistants of the workflow process.
 */
public class PmChgFldWFAssist extends MAXTableDomain
{
    public static final String IBM_COPYRIGHT = 
        "\n\nLicensed Materials - Property of Examplesoft\n5725-E24\n(C)Copyright Examplesoft Inc. 2007, 2012.\n" +
        "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

    /** 
     * Name of the relationship within the MBO whose set contains the valid
     * workflow assistants for the workflow process.
     */
    public static final String R_VALIDWFASSISTS = "PMCHGVALIDWFASSISTS";

    String listcriteria = null;

    public PmChgFldWFAssist(MboValue mbv) throws MXException, RemoteException
    {
        // The criteria name is passed as null and this constructor never reads it.
        this( mbv, null );
    }

    public PmChgFldWFAssist(MboValue mbv, String criteriaName) throws MXException, RemoteException
    {
        // The MboValue must be passed to the superclass first, because getMboValue() below reads
        // it back.
        super(mbv);

        // get this MboValue's name (this is the attribute represented by this domain)
        String thisAttr = getMboValue().getAttributeName();

        // join WFPROCESS on PROCESSNAME to this attribute's value
        setRelationship("WFPROCESS", "PROCESSNAME=:" + thisAttr);

        Mbo mbo = getMboValue().getMbo(); 

        //  In order to apply the valid workflow assistants filter programmatically, we 
        //  get the relationship clause from the valid workflow assistants relationship, and 
        //  then use it as the list criteria of the domain
        listcriteria = mbo.getMboSet(R_VALIDWFASSISTS).getRelationship();

        //  apply the sql as the list criteria, unless the mbo is a zombie
        if( !mbo.isZombie()) this.setListCriteria(listcriteria);
    }   
}
