package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.app.ci.CISpecRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;
import psdi.util.MaxType;
import psdi.util.logging.MXLogger;

/**
 * This class is the validation for the MEASUREUNITID field
 * of a CIResCapacitySpec MBO.  The value is validated against
 * the MEASUREUNIT table, and whenever it changes the
 * NORMALIZEDNUMVALUE is recomputed in base units.
 */
public class FldCIResCapacitySpecMeasureUnitId extends MAXTableDomain
{
    public static final String IBM_COPYRIGHT =
            "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /* Create a LOGGER for debugging information */
    private static final MXLogger 
    LOGGER = CIReservationUtility.RESERVATIONLOGGER; 

    /**
     * This is the constructor that accepts the incoming MboValue.
     * We invoked the super class, and set the 
     * <br> 1. the error message used for invalid measure units,
     * <br> 2. the relationship based on the measureunitid, so 
     * that the lookup set will be limited to appropriate
     * <br> measure units.
     * <br> 3. the field key map used by the lookup
     * <br>
     * Parameters:
     *
     * mbo - syntactical grouping of data
     *
     * Throws:
     *
     * MXException - base class for MAXIMO software exceptions
     * RemoteException - error in remote method call
     */    
    public FldCIResCapacitySpecMeasureUnitId(MboValue mbo) 
            throws MXException, RemoteException
    {
        // The superclass must be constructed before the error message, relationship and key map
        // can be set on it.
        super(mbo);
        String thisAttrName = mbo.getAttributeName();
        this.setErrorMessage(
                "assetcatalog",
                "invalidmeasureunit");
        // The relationship binds to this field's own attribute name, so the same class works
        // whatever attribute it is attached to, and validation only finds MEASUREUNIT rows whose
        // id equals the entered value.
        setRelationship("MEASUREUNIT",
                        "measureunitid = :"+thisAttrName);
        // Maps this attribute to MEASUREUNITID so that picking a row from the lookup copies its id
        // back into this field.
        setLookupKeyMapInOrder(new String[] {thisAttrName}, 
                               new String[] {"measureunitid"});
    }
    /**
     * This method performs the validation of the  
     * MEASUREUNITID field of a CIRESCAPACITYSPEC.
     * 
     * It first calls the super's validate() method.  It gets 
     * a handle to the MboValue and gets the previous value.
     * 
     * If the field was cleared and a NUMVALUE exists, the 
     * NORMALIZEDNUMVALUE is recomputed from the previous unit
     * of measure.
     * 
     * If the field changed to a new value, the NORMALIZEDNUMVALUE
     * is recomputed from the NUMVALUE in the new unit of measure,
     * the capacity is validated and the change of capacity is
     * notified.
     *
     * Throws:
     *
     * MXException - base class for MAXIMO software exceptions
     * RemoteException - error in remote method call
     */    
    @Override
    public void validate() throws MXException, RemoteException
    {
        // MBOs 
        MboValue mbv = getMboValue();
        
        // The guard avoids building the debug string, and its extra getString calls, when debug
        // logging is off.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Enter FldCIResCapacitySpecMeasureUnitId.validate()" +
                         " for CIRes " +
                         mbv.getMbo().getString("ciresnum") +
                         " with value: " +
                         mbv.getString());
        }
        
        // Runs the table-domain check first, so an unknown unit throws before any normalized value
        // is recomputed.
        super.validate();
        // The previous value is read once here and drives both branches below: the old unit when
        // clearing, the change test when setting.
        MaxType previousValue = mbv.getPreviousValue();
        CIResCapacitySpecRemote thisMbo = (CIResCapacitySpecRemote)mbv.getMbo();

        // On clearing, the old unit converts NUMVALUE into base units, because with no unit there
        // is nothing else to convert from.
        if (mbv.isNull())
        {
            // previous non null field now null
            // normalize the NUMVALUE using the previous unit of measure
            if (!previousValue.isNull() && !thisMbo.isNull("numvalue"))
            {
                // Converts from the previous unit to base units (target null). The 11L flags are
                // passed to setValue on every derived-field update in these classes.
                thisMbo.setValue("normalizednumvalue", 
                        thisMbo.convertToNewUnitsOfMeasure(
                                thisMbo.getDouble("numvalue"), 
                                previousValue.asString(),
                                        null), 11L);  
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("FldCIResCapacitySpecMeasureUnitId.validate() set normalizednumvalue of CIRes" +
                                 thisMbo.getString("ciresnum") +
                                 " to " +
                                 thisMbo.getString("normalizednumvalue"));
                }
            }
        }
        
        else if (!mbv.getString().equals(previousValue.asString()))
        {
            // With no NUMVALUE there is nothing to renormalize, but capacity is still validated
            // below for the new unit.
            if (!thisMbo.isNull("numvalue"))
            {
                // Reinterprets the same NUMVALUE in the new unit. For example, 2 entered with a
                // unit whose base factor is 1000 gives a normalized value of 2000.
                thisMbo.setValue("normalizednumvalue", 
                            thisMbo.convertToNewUnitsOfMeasure(
                                        thisMbo.getDouble("numvalue"), 
                                        mbv.getString(),
                                        null), 11L);  
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("FldCIResCapacitySpecMeasureUnitId.validate() set normalizednumvalue of CIRes" +
                                 thisMbo.getString("ciresnum") +
                                 " to " +
                                 thisMbo.getString("normalizednumvalue"));
                }
            }
            
            // now validate the capacity of the resource
            thisMbo.validateCapacity();
            // Reads the previous value again instead of reusing previousValue, so the notify
            // decision reflects the field's state after validateCapacity has run.
            if (!mbv.getString().equals(mbv.getPreviousValue().asString()))
            {
                thisMbo.notifyCapacityModified(); 
            }
            
        }
    }
    /**
     * This is the action method that passes the new measure unit to the
     * non-persistent field in the CIRES MBO.
     * We do this by scanning the CIRESTYPEATTR records of this resource and
     * attempting to find the assetattr and section referenced by this MBO.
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
         // action() runs after validate() succeeds, so the unit here has already passed the domain
         // check.
         CIResCapacitySpecRemote thisMbo = (CIResCapacitySpecRemote)mbv.getMbo();
         if (LOGGER.isDebugEnabled())
         {
             LOGGER.debug("Enter FldCIResCapacitySpecMeasureUnitId.action() for CIRes " +
                         thisMbo.getString("ciresnum") +
                         " with value: " +
                         mbv.getString());
         }
         
         // Nothing is propagated unless the spec has an attribute to match on and a normalized
         // value exists.
         if (!thisMbo.isNull("assetattrid") && 
                 !thisMbo.isNull("normalizednumvalue"))
         {
             CIResRemote ciRes = thisMbo.getCIRes();
             if (!ciRes.isNull("cirestype"))
             {
                 // scan for attrid match
                 CIResTypeAttrSetRemote ciResTypeAttrSet = 
                     (CIResTypeAttrSetRemote)ciRes.getMboSet("CIRESTYPEATTR");
                 // getMbo(i++) returns null past the end of the set, which ends the loop. Only the
                 // first row whose attribute and section match is used.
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
                             LOGGER.debug("FldCIResCapacitySpecMeasureUnitId.action(): Setting non-persistent field " +
                                  ciResTypeAttr.getString("ciresuomattr") +
                                  " to " +
                                  mbv.getString() +
                                  " in CIRes " +
                                  ciRes.getString("ciresnum"));                     
                         }
                         // The unit goes into the non-persistent field named by CIRESUOMATTR on
                         // the owning resource, then upward through its ancestors.
                         ciRes.setValue(ciResTypeAttr.getString(
                                 "ciresuomattr"), 
                                 mbv.getString(), 11L);
                         setFieldInParent(
                                 ciRes,
                                 mbv,
                                 ciResTypeAttr.getString("ciresuomattr"));
                     }
                     ciResTypeAttr = (CIResTypeAttrRemote)ciResTypeAttrSet.getMbo(i++);
                 }
             }
         }
     }
     /**
      * This method will populate ancestor fields if a parent has an attribute
      * that takes the measure unit of the given non-persistent field.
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
      * (2) scan the parent's CIRESTYPEATTR for a matching TARGETUOMATTR and CHILDCIRESTYPE
      * (3) if match terminate scanning, set the value and invoke this method on the parent CIRES
      * 
      * Parameters:
      *
      * thisCIRes - is the reference to the just ascended CIRes from the 
      *             previous depth.
      * thisMbv - is the MboValue to be stored in the nonpersistent
      *             measure unit field (unchanged thru the entire recursion).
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
         // parent has no attribute row that matches.
         if (LOGGER.isDebugEnabled())
         {
             LOGGER.debug("Enter FldCIResCapacitySpecMeasureUnitId.setFieldInParent(): CIRes " +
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
                         if (parentResTypeAttr.getString("targetuomattr").equals(
                                 nonPersistentAttrName) && 
                                 childCIResType.equals(
                                         parentResTypeAttr.getString("childcirestype")))
                         {
                             if (LOGGER.isDebugEnabled())
                             {
                                 LOGGER.debug("FldCIResCapacitySpecMeasureUnitId.setFieldInParent(): Setting non-persistent field " +
                                         parentResTypeAttr.getString("ciresuomattr") + 
                                         " to " +
                                         thisMbv.getString() +
                                         " in CIRes " +
                                         parentCIRes.getString("ciresnum"));
                             }
                             found = true;
                             // The parent's field name becomes the field name for the next level
                             // up.
                             parentAttrName = parentResTypeAttr.getString("ciresuomattr");
                             parentCIRes.setValue(
                                     parentResTypeAttr.getString("ciresuomattr"), 
                                     thisMbv.getString(),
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
     /**
      * This method provides the lookup list of measure units.  If the
      * CISPEC of this MBO defines a measure unit, the list is restricted
      * to its CONVERSIONUNITS; otherwise all MEASUREUNIT records are listed.
      * 
      * Throws:
      *
      * MXException - base class for MAXIMO software exceptions
      * RemoteException - error in remote method call
      */    
     public MboSetRemote getList() throws MXException,RemoteException
    {
        // The lookup list defaults to all measure units whenever no spec restricts it.
        MboSetRemote retSet = null; // the return set
        CIResCapacitySpecRemote thisMbo = 
            (CIResCapacitySpecRemote)getMboValue().getMbo();
        if (thisMbo.isNull("cinum") || 
                thisMbo.isNull("assetattrid"))
        {
            // no spec to restrict by, so list all measure units
            MboServerInterface service = getMboValue().getMbo().getMboServer();
            retSet = service.getMboSet("MEASUREUNIT", 
                    getMboValue().getMbo().getUserInfo());
        }
        else
        {
            // A spec with its own unit limits the choices to units that can be converted from it.
            CISpecRemote ciSpec = thisMbo.getCISpec();
            if ( ciSpec.isNull("measureunitid"))
            {
                MboServerInterface service = getMboValue().getMbo().getMboServer();
                retSet = service.getMboSet("MEASUREUNIT",
                        getMboValue().getMbo().getUserInfo());
            }
            else // if the spec defines a measure unit, then only allow its conversion units
            {
                retSet = ciSpec.getMboSet("CONVERSIONUNITS");
            }
        }    

        return retSet;
    }    
}
