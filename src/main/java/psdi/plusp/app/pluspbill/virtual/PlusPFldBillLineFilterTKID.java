/*
 * Validates a ticket-id field of a bill-line filter against the ticket table, pairing it by
 * attribute name with a class field and an "all" checkbox. The constructor fixes that pair, builds
 * the relationship and lookup map from it, and takes list criteria from the owning Mbo via
 * getCriteria; action then keeps the checkbox and class field in step with the ticket value.
 */
package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusPFldBillLineFilterTKID extends MAXTableDomain
{

    //will hold the class from the relationship
    private String classFldName = null;
    private String chkboxName = null;
    
    /**
     * Constructor
     */
    public PlusPFldBillLineFilterTKID(MboValue mboValue) throws MXException 
    {
        super (mboValue);
        
        // PROBLEM and INCIDENT each get their own pair, matched ignoring case; any other attribute
        // name falls through to ALLSR and SRCLASS.
        if("PROBLEM".equalsIgnoreCase(getMboValue().getAttributeName()))
        {
            chkboxName = "ALLPROBLEM";
            classFldName = "PROBCLASS";
        }
        else if("INCIDENT".equalsIgnoreCase(getMboValue().getAttributeName()))
               {
            chkboxName = "ALLINCIDENT";
            classFldName = "INCCLASS";
               }
                   else
                   {
            chkboxName = "ALLSR";
            classFldName = "SRCLASS";
                   }
        
                   String attrName = getMboValue().getAttributeName().toLowerCase();
                   // Bind names are the field names, so for INCIDENT the clause reads
                   // "class=:INCCLASS and ticketid =:incident" and the key map pairs INCCLASS with
                   // class and incident with ticketid.
                   setRelationship (
            "ticket",
            "class=:"+classFldName+" and ticketid =:"+attrName);
            
                   setLookupKeyMapInOrder(new String[] { classFldName, attrName},
                                          new String[] { "class", "ticketid"});
                   

                   String listCriteria = getCriteria();
                   if(listCriteria != null)
                   {
            setListCriteria(listCriteria);
                   }
            
                   //message shown when the value fails the relationship
                   setErrorMessage("pluspbill", "NotValidForBillBatch");
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        // Choosing a ticket unchecks the "all" box and locks it; clearing the ticket unlocks the
        // box and also clears the class field.
        if(!getMboValue().isNull())
        {
            getMboValue().getMbo().setValue(chkboxName,false,11L);
            getMboValue().getMbo().setFieldFlag(chkboxName,MboConstants.READONLY,true);
        }
        else
        {
            getMboValue().getMbo().setFieldFlag(chkboxName,MboConstants.READONLY,false);
            getMboValue().getMbo().setValueNull(classFldName,11L);
        }
    }

    protected String getCriteria() throws MXException
    {
        String criteria = null;
        try
        {
            // The owning Mbo is cast without a check, so it must implement
            // PlusPBillLineFilterRemote; a RemoteException is rethrown as an MXSystemException.
            PlusPBillLineFilterRemote set = (PlusPBillLineFilterRemote) getMboValue().getMbo();
            criteria = set.getTKListCriteria(getMboValue().getAttributeName());
            
        }catch(RemoteException re)
        {
            re.printStackTrace();
            throw new MXSystemException("system","remoteexception",re);
        }

        return criteria;
    }
}
