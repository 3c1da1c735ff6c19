/*
 * Validates a work-order-number field of a bill-line filter against the workorder table, pairing
 * it by attribute name with a site field and an "all" checkbox. The constructor fixes that pair,
 * builds the relationship and lookup map from it, and takes list criteria from the owning Mbo via
 * getCriteria; action then keeps the checkbox and site field in step with the number.
 */
package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusPFldBillLineFilterWONum extends MAXTableDomain
{

    //will hold the siteid from the relationship
    private String siteName = null;
    private String chkboxName = null;
    
    /**
     * Constructor
     */
    public PlusPFldBillLineFilterWONum(MboValue mboValue) throws MXException 
    {
        super (mboValue);
        
        // ACTIVITYNUM, CHANGENUM and RELEASENUM each get their own pair, matched ignoring case;
        // any other attribute name falls through to wosite and ALLWO.
        if("ACTIVITYNUM".equalsIgnoreCase(getMboValue().getAttributeName()))
        {
            siteName = "actvsite";
            chkboxName = "ALLACTIVITY";
        }
        else if("CHANGENUM".equalsIgnoreCase(getMboValue().getAttributeName()))
        {
            siteName = "changesite";
            chkboxName = "ALLCHANGE";
        }
        else if("RELEASENUM".equalsIgnoreCase(getMboValue().getAttributeName()))
        {
            siteName = "relsite";
            chkboxName = "ALLRELEASE";
        }
        else
        {
            siteName = "wosite";
            chkboxName = "ALLWO";
        }
        
        // Bind names are the field names, so for CHANGENUM the clause reads "siteid= :changesite
        // and wonum= :changenum" and the key map pairs changesite with siteid and changenum with
        // wonum.
        String attrName = getMboValue().getAttributeName().toLowerCase();

        setRelationship (
            "workorder",
            "siteid= :"+siteName+" and wonum= :"+attrName);
            
        setLookupKeyMapInOrder(new String[] {siteName,attrName},
                                                 new String[] {"siteid","wonum"});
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
        // Choosing a number unchecks the "all" box and locks it; clearing the number unlocks the
        // box and also clears the site field.
        if(!getMboValue().isNull())
        {
            getMboValue().getMbo().setValue(chkboxName,false,11L);
            getMboValue().getMbo().setFieldFlag(chkboxName,MboConstants.READONLY,true);
        }
        else
        {
            getMboValue().getMbo().setFieldFlag(chkboxName,MboConstants.READONLY,false);
            getMboValue().getMbo().setValueNull(siteName,11L);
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
            criteria = set.getWOListCriteria(getMboValue().getAttributeName());
            
        }catch(RemoteException re)
        {
            re.printStackTrace();
            throw new MXSystemException("system","remoteexception",re);
        }

        return criteria;
    }
}
