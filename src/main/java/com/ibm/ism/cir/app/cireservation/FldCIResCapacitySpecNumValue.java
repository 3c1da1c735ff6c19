package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;
import psdi.util.MaxType;
import psdi.util.logging.MXLogger;

/**
 * This class is the validation for the NUMVALUE field
 * of a CIRESCAPACITYSPEC MBO.
 * 
 * In this class we transform the user-entered value from the units
 * of the MEASUREUNITID into base units and store it in the
 * NORMALIZEDNUMVALUE field of this MBO before the capacity is
 * checked.
 */

public class FldCIResCapacitySpecNumValue extends MboValueAdapter
{
    public static final String IBM_COPYRIGHT =
            "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    private static final MXLogger 
    LOGGER = CIReservationUtility.RESERVATIONLOGGER; 
    /**
     * This is the constructor that accepts the incoming MboValue.
     * <br>
     * Parameters:
     *
     * MboValue mbo - syntactical grouping of data
     *
     * Throws:
     *
     * MXException - base class for MAXIMO software exceptions
     */
    public FldCIResCapacitySpecNumValue(MboValue mbo)
    throws MXException
    {
        // No domain is needed. Parsing and conversion happen in validate().
        super(mbo);
    }
    /**
     * This method performs the validation of the  
     * NUMVALUE field of a CIRESCAPACITYSPEC.
     * 
     * It first calls the super's validate() method.  It gets 
     * a handle to the MboValue and the CIRESCAPACITYSPEC MBO.
     * 
     * If the value is null, then we set the NORMALIZEDNUMVALUE
     * to null and notify the capacity change.
     * 
     * If the value changed, then we convert it to the appropriate
     * NORMALIZED base, based on the MeasureUnitId, and validate the
     * capacity for a non-zero value.
     * 
     * The public API called in the conversion process is described
     * in the CIRESCAPACITYSPEC.
     *
     * Throws:
     *
     * MXException - base class for MAXIMO software exceptions
     * RemoteException - error in remote method call
     */    
    @Override
    public void validate() throws MXException, RemoteException
    {
        super.validate();
        MboValue mbv = getMboValue();
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Enter FldCIResCapacitySpecNumValue.validate() for CIRes " +
                         mbv.getMbo().getString("ciresnum") +
                         " with value: " +
                         mbv.getString());
        }
        // Clearing the value clears the normalized value and always sends a capacity notification,
        // since capacity was removed.
        if (getMboValue().isNull())
        {
            // null clears fields
            CIResCapacitySpecRemote thisMbo = (CIResCapacitySpecRemote)mbv.getMbo();
            thisMbo.setValueNull(
                    "normalizednumvalue",
                    11L);
            thisMbo.notifyCapacityModified();
        }
        else
        {
            // Unchanged text skips conversion, validation and notification, so re-entering the
            // same number has no effect.
            MaxType previousValue = mbv.getPreviousValue();
            if (!mbv.getString().equals(
                    previousValue.asString()))
            {
                // The parsed number is kept to decide on validation and notification below.
                // Parsing throws on text that is not numeric.
                Number num = CIReservationUtility.parseStringAsNumber(
                        mbv);
               CIResCapacitySpecRemote thisMbo = (CIResCapacitySpecRemote)mbv.getMbo();
               // With no unit, the entered value is already in base units and is stored unchanged.
               if (thisMbo.isNull("measureunitid"))
               {
                   thisMbo.setValue(
                           "normalizednumvalue", 
                           mbv.getDouble(),11L);
               }
               else
               {
                   // Converts from the spec's unit to base units (target null), the reverse of the
                   // NORMALIZEDNUMVALUE field. For example, 2 with a factor of 1000 gives 2000.
                   thisMbo.setValue(
                           "normalizednumvalue",
                           thisMbo.convertToNewUnitsOfMeasure(
                                   mbv.getDouble(), 
                                   thisMbo.getString(
                                           "measureunitid"),
                                           null),11L);
               }
               // only validate the capacity for a non-zero value
                if (num.doubleValue() != 0.0)
                {
                    // validate capacity
                    thisMbo.validateCapacity();
                    // notify when the value grew
                    double prevValue = mbv.getPreviousValue().asDouble();
                    // Notifies only when the value grows. A decrease, or zero, sends no capacity
                    // notification.
                    if (num.doubleValue() > prevValue)
                    {
                        thisMbo.notifyCapacityModified(); 
                    }
                }
            }
        }
    }
    /**
     * This is the action method that passes the new numeric value to the
     * non-persistent field in the CIRES MBO.
     * We do this by scanning the CIRESTYPEATTR records of this resource and
     * attempting to find the assetattr and section referenced in this MBO.
     * The value is then passed on to the matching ancestors.
     * 
     * Throws:
     *
     * MXException - base class for MAXIMO software exceptions
     * RemoteException - error in remote method call
     */    
     public void action() throws MXException, RemoteException
     {
         // MBOs
         MboValue mbv = getMboValue();
         // Runs after validate(), so NUMVALUE has already been parsed and normalized.
         CIResCapacitySpecRemote thisMbo = (CIResCapacitySpecRemote)mbv.getMbo();
         if (LOGGER.isDebugEnabled())
         {
             LOGGER.debug("Enter FldCIResCapacitySpecNumValue.action() for CIRes " +
                         thisMbo.getString("ciresnum") +
                         " with value: " +
                         mbv.getString());
         }
         
         // Unlike the unit field, this only needs an attribute id. The raw NUMVALUE is propagated,
         // not the normalized value.
         if (!thisMbo.isNull("assetattrid"))
         {
             CIResRemote ciRes = thisMbo.getCIRes();
             if (!ciRes.isNull("cirestype"))
             {
                 if (LOGGER.isDebugEnabled())
                 {
                     LOGGER.debug("FldCIResCapacitySpecNumValue.action(): CIRes " +
                                   ciRes.getString("ciresnum") +
                                   " has cirestype: " +
                                   ciRes.getString("cirestype"));
                 }
                 // scan for attrid match
                 CIResTypeAttrSetRemote ciResTypeAttrSet = 
                     (CIResTypeAttrSetRemote)ciRes.getMboSet("CIRESTYPEATTR");
                 // getMbo(i++) returns null past the end of the set, which ends the loop. Only the
                 // first matching row is applied.
                 int i = 0;
                 CIResTypeAttrRemote ciResTypeAttr = 
                     (CIResTypeAttrRemote)ciResTypeAttrSet.getMbo(i++);
                 boolean looking = true;
                 while ((ciResTypeAttr != null) && looking)
                 {
                     // compareMboValue is used for the section because it may be null on either
                     // side.
                     if (ciResTypeAttr.getString("targetassetattrid").equals(thisMbo.getString("assetattrid")) &&
                             CIReservationUtility.compareMboValue(ciResTypeAttr, "targetsection", thisMbo.getString("section")))
                     {
                         // update the field
                         looking = false;
                         if (LOGGER.isDebugEnabled())
                         {
                             LOGGER.debug("FldCIResCapacitySpecNumValue.action(): Setting non-persistent field " +
                                     ciResTypeAttr.getString("ciresattr") +
                                     " to " +
                                     mbv.getDouble() +
                                     " in CIRes " +
                                     ciRes.getString("ciresnum"));
                         }
                         // The value goes into the non-persistent field named by CIRESATTR, then
                         // upward through the ancestors.
                         ciRes.setValue(
                                 ciResTypeAttr.getString(
                                         "ciresattr"), 
                                         mbv.getDouble(),
                                         11L);
                         setFieldInParent(
                                 ciRes,
                                 mbv,
                                 ciResTypeAttr.getString("ciresattr"));
                     }
                     ciResTypeAttr = (CIResTypeAttrRemote)ciResTypeAttrSet.getMbo(i++);
                 }
             }
         }
     }
     /**
      * This method will populate ancestor fields if a parent has an attribute
      * that takes the value of the given non-persistent field.
      * 
      * This method is recursive.
      * 
      * As we recurse upwards through the ancestry, the value stays the same, but
      * the nonPersistentAttrName changes to reflect the field name in each
      * ancestor resource in the hierarchy.
      * 
      * We stop the recursion at the first resource that has a null 
      * parentciresnum, is not an implicit resource, or has no matching
      * attribute in its parent.
      * 
      * The process is as follows:
      * (1) call getParentCIRes() method on the resource to get the parent resource (or get null)
      * (2) scan the parent's CIRESTYPEATTR for a matching TARGETATTR and CHILDCIRESTYPE
      * (3) if match terminate scanning, set the value and invoke this method on the parent CIRES
      * 
      * Parameters:
      *
      * thisCIRes - is the reference to the just ascended CIRes from the 
      *             previous depth.
      * thisMbv - is the MboValue to be stored in the nonpersistent
      *             numeric field (unchanged thru the entire recursion).
      * nonPersistentAttrName - is the non-persistent field name in the
      *             thisCIRes CIRes that received the value.
      *
      * Throws:
      *
      * MXException - base class for MAXIMO software exceptions
      * RemoteException - error in remote method call
      */     
     private void setFieldInParent(
                 CIResRemote thisCIRes, 
                 MboValue thisMbv, 
                 String nonPersistentAttrName) 
             throws MXException, RemoteException
     {
         // Recursion ends at the top resource, at a resource that is not implicit, or when the
         // parent has no matching TARGETATTR row.
         if (LOGGER.isDebugEnabled())
         {
             LOGGER.debug("Enter FldCIResCapacitySpecNumValue.setFieldInParent(): CIRes " +
                     thisCIRes.getString("ciresnum") +
                     " nonPersistentAttrName: " + 
                     nonPersistentAttrName +
                     " value: " +
                     thisMbv.getString());
         }      
         if (!thisCIRes.isNull("parentciresnum"))
         {
             // we are not at the top
             if (thisCIRes.getBoolean("implicitcires"))
             {
                 // Only implicit resources pass values up to their parent.
                 CIResRemote parentCIRes = (CIResRemote)thisCIRes.getParentCIRes();
                 if ((parentCIRes != null) && !parentCIRes.isNull("cirestype"))
                 {
                     CIResTypeAttrSetRemote parentResTypeAttrSet = 
                         (CIResTypeAttrSetRemote)parentCIRes.getMboSet("CIRESTYPEATTR");
                     int i = 0;
                     CIResTypeAttrRemote parentResTypeAttr = 
                         (CIResTypeAttrRemote)parentResTypeAttrSet.getMbo(i++);
                     boolean found = false;
                     String parentAttrName = null;
                     String childCIResType = thisCIRes.getString("cirestype");
                     // Matches on the child's field name together with the child's type equal
                     // to CHILDCIRESTYPE. The first match wins.
                     while (!found && (parentResTypeAttr != null))
                     {
                         if (parentResTypeAttr.getString("targetattr").equals(
                                 nonPersistentAttrName) && 
                                 childCIResType.equals(
                                         parentResTypeAttr.getString("childcirestype")))
                         {
                             if (LOGGER.isDebugEnabled())
                             {
                                 LOGGER.debug("FldCIResCapacitySpecNumValue.setFieldInParent(): Setting non-persistent field " +
                                         parentResTypeAttr.getString("ciresattr") + 
                                         " to " +
                                         thisMbv.getDouble() +
                                         " in CIRes " +
                                         parentCIRes.getString("ciresnum"));
                             }
                             found = true;
                             // The parent's field name becomes the field name for the next level
                             // up.
                             parentAttrName = parentResTypeAttr.getString("ciresattr");
                             parentCIRes.setValue(
                                     parentResTypeAttr.getString("ciresattr"), 
                                     thisMbv.getDouble(),
                                     11L);
                         }
                         parentResTypeAttr = 
                             (CIResTypeAttrRemote)parentResTypeAttrSet.getMbo(i++);
                     }
                     
                     // Each call climbs one level, so the depth is bounded by the height of the
                     // parent chain.
                     if (found) // if found, then recurse
                     {
                         setFieldInParent(parentCIRes, 
                                 thisMbv, 
                                 parentAttrName);
                     }
                 }
             }
         }
     }        
}
