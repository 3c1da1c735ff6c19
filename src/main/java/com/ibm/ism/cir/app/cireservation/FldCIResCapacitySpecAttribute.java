/*
 * Handles the capacity attribute field of a reservation line's capacity spec: picking it, checking
 * it, and pushing its numeric value into reservation lines. The constructor binds the lookup to
 * CLASSSPEC, keyed on assetattrid and section. When a CI is set, getList offers that CI's CLASPEC
 * rows. Otherwise it offers a server-wide CLASSSPEC list, filtered to numeric attributes and
 * stripped of repeated attribute and section pairs. action copies numvalue, and measureunitid when
 * set, into the reservation line field named by the first matching CIRESTYPEATTR entry.
 * setFieldInParent then carries the same value up through implicitly created parent lines, one
 * level per recursive call.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.app.ci.CIRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 *Field level class for the ASSETATTRID field of the CIRESCAPCITYSPEC MBO set
 */
public class FldCIResCapacitySpecAttribute extends MAXTableDomain
{
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" + "5724-W78\n"
        + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n "
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;

    /**
     * Constructor
     *
     * @param mbv  the MboValue for which the field class is created
     */
    public FldCIResCapacitySpecAttribute(MboValue mbv)
        throws MXException, RemoteException
    {
        super(mbv);

        setRelationship("CLASSSPEC", "");

        // Pairs this record's assetattrid and section with the same-named fields of a list row, in
        // that order, so both are matched together.
        String[] sourceFields = { "assetattrid", "section" };
        String[] targetFields = { "assetattrid", "section" };
        setLookupKeyMapInOrder(sourceFields, targetFields);
    }

    /**
     * The purpose of this method is for implementing
     * behavior rules on fields when the user enters or changes a value.
     *
     * @exception MXException general exception
     * @exception RemoteException if a remote exception occurs
     */
    public void validate() throws MXException, RemoteException
    {
        // The inherited domain check runs before the capacity checks below.
        super.validate();

        CIResCapacitySpecRemote ciresCapMbo =
            (CIResCapacitySpecRemote) getMboValue().getMbo();

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Enter FldCIResCapacitySpecAttribute.validate() with value: "
                + getMboValue().getString());

        // With no attribute chosen there is nothing to check against the CI.
        if (ciresCapMbo.isNull("assetattrid"))
            return;

            // Capacity checks need both a CI and an attribute. While numvalue is still empty, only
            // getCISpec runs.
            if (!ciresCapMbo.isNull("cinum")) {

                if (!ciresCapMbo.isNull("numvalue")) {
                    ciresCapMbo.validateCapacity();
                } else {
                    ciresCapMbo.getCISpec();
                }
            }
    }

    /**
     * Gets a list of values for Assetattrid field.
     * @exception MXException general exception
     * @exception RemoteException if a remote exception occurs
     * @return MboRemoteSet the list of values
     **/
    public MboSetRemote getList() throws MXException, RemoteException
    {
        CIRemote ci = null;
        MboSetRemote retSet = null;
        CIResCapacitySpecRemote ciresCapMbo =
            (CIResCapacitySpecRemote) getMboValue().getMbo();

        // With a CI set, the list is that CI's CLASPEC relationship as is, with no numeric filter
        // and no duplicate removal.
        if (!ciresCapMbo.isNull("cinum"))
        {
            ci = ciresCapMbo.getCI();
            retSet = ci.getMboSet("CLASSPEC");
        } else
        {
            // Without a CI, a fresh CLASSSPEC set is opened through the server under the current
            // record's user info.
            MboServerInterface server = getMboValue().getMbo().getMboServer();
            retSet = server.getMboSet("CLASSSPEC", getMboValue().getMbo().getUserInfo());
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("FldCIResCapacitySpecAttribute.getList(): retSet count, size = "
                             +retSet.count() + ", " +retSet.getSize());
            }
            //filter-out-non-numeric attributes
            String strWhere = "assetattrid in (select assetattrid from assetattribute where datatype in (select value from synonymdomain where domainid ='DATATYPE' and maxvalue in ('NUMERIC')))";
            // reset requeries the set, so the numeric-only where clause is in force before rows
            // are read and removed below.
            retSet.setWhere(strWhere);
            retSet.reset();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("FldCIResCapacitySpecAttribute.getList(): retSet count, size = "
                             +retSet.count() + ", " +retSet.getSize());
            }


            //remove duplicates from the resulting set
            HashMap<String, String> assetAttrIds = new HashMap<String, String>();
            // Duplicates are found on assetattrid and section joined into one string. For example,
            // attribute CPU with section A gives the key CPUA. The map only serves as a set of
            // keys already seen.
            MboRemote ciSpec = retSet.getMbo(0);
            int i = 0;
            while (ciSpec != null)
            {
                String strAssetAttrId =
                     ciSpec.getString("assetattrid") + ciSpec.getString("section");
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("FldCIResCapacitySpecAttribute.getList(): processing assetattrid = "
                                + strAssetAttrId);
                }
                // On the first sighting of a key, the row is kept and i moves to the next index.
                if(!assetAttrIds.containsKey(strAssetAttrId)){
                    assetAttrIds.put(strAssetAttrId, strAssetAttrId);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("FldCIResCapacitySpecAttribute.getList(): assetattrid "
                                    + strAssetAttrId +" added to hashmap");
                    }
                    ciSpec = retSet.getMbo(++i);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("FldCIResCapacitySpecAttribute.getList(): i, current position, size: "
                                    + i + ", " +retSet.getCurrentPosition() +", " + retSet.getSize());
                    }

                } else {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("FldCIResCapacitySpecAttribute.getList(): removing "
                                   + strAssetAttrId);

                    }
                    // After a removal i is not advanced, because the next row is read from the
                    // same index. Example: rows CPU/A, CPU/A, MEM keep index 0 and remove index 1.
                    // MEM is then read at index 1 and kept, leaving two rows.
                    retSet.remove(ciSpec);
                    ciSpec = retSet.getMbo(i);
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("FldCIResCapacitySpecAttribute.getList(): i, current position, size: "
                                    + i + ", " +retSet.getCurrentPosition() +", " + retSet.getSize());
                    }
                }
            }
         }
         return retSet;
    }

    /**
     * Applies after the user adds, deletes, or modifies the value for this field.
     * The purpose of this method is to perform complex behavior actions when a field is changed.
     * @exception MXException general exception
     * @exception RemoteException if a remote exception occurs
     */
    public void action() throws MXException, RemoteException{

        MboValue ciresCapMV = getMboValue();
        CIResCapacitySpecRemote ciresCapMbo =
            (CIResCapacitySpecRemote) ciresCapMV.getMbo();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Enter FldCIResCapacitySpecAttribute.action() for CIRes "
                    + ciresCapMbo.getString("ciresnum")
                    + " with value: "
                    + ciresCapMV.getString());
         }

        // Nothing is copied until a numeric value exists, so changing the attribute alone updates
        // no reservation line.
        if (!ciresCapMbo.isNull("numvalue")){

            CIResRemote ciresMbo = ciresCapMbo.getCIRes();
            // The target field names come from the line type's CIRESTYPEATTR entries, so a line
            // without a cirestype is skipped.
            if (!ciresMbo.isNull("cirestype")) {
                 if (LOGGER.isDebugEnabled())
                     LOGGER.debug("FldCIResCapacitySpecAttribute.action(): CIRes "
                             + ciresMbo.getString("ciresnum")
                             +" has cirestype: " +ciresMbo.getString("cirestype"));

                 CIResTypeAttrSetRemote ciresTypeAttrSet = (CIResTypeAttrSetRemote)
                     ciresMbo.getMboSet("CIRESTYPEATTR");
                 int i = 0;
                 CIResTypeAttrRemote cresTypeAttr =
                     (CIResTypeAttrRemote) ciresTypeAttrSet.getMbo(i++);

                 // found stays true while searching and turns false on the first match. As a
                 // result only the first entry matching both attribute and section is applied, and
                 // the loop ends after one more fetch.
                 boolean found = true;

                 while (cresTypeAttr != null && found) {
                       // An entry matches when its targetassetattrid equals this attribute and its
                       // targetsection passes compareMboValue against this section.
                       if ( (cresTypeAttr.getString("targetassetattrid")
                             .equals(ciresCapMbo.getString("assetattrid"))
                             && CIReservationUtility.compareMboValue(cresTypeAttr, "targetsection",  ciresCapMbo.getString("section")))) {

                           found = false;

                           if (LOGGER.isDebugEnabled()) {
                              LOGGER.debug("FldCIResCapacitySpecAttribute.action(): Setting non-persistent field "
                             +cresTypeAttr.getString("ciresattr")
                             +" to "+ ciresCapMbo.getString("numvalue")
                             +" in CIRes " +ciresMbo.getString("ciresnum"));
                           }

                           // ciresattr names the line field that receives numvalue as a double,
                           // written with flag value 11L. Example: an entry with targetassetattrid
                           // MEMORY and ciresattr MEMSIZE puts a numvalue of 4 into the line's
                           // MEMSIZE.
                           ciresMbo.setValue (cresTypeAttr.getString("ciresattr"),
                               ciresCapMbo.getDouble("numvalue"), 11L);

                           // The unit field named by ciresuomattr is written only when a unit is
                           // present. With no unit, that field keeps its previous contents.
                           if (!ciresCapMbo.isNull("measureunitid")) {
                               if (LOGGER.isDebugEnabled()) {
                                  LOGGER.debug("FldCIResCapacitySpecAttribute.action(): Setting non-persistent field "
                                 +cresTypeAttr.getString("ciresuomattr")
                                 +" to "+ ciresCapMbo.getString("measureunitid")
                                 +" in CIRes " +ciresMbo.getString("ciresnum"));
                              }
                              ciresMbo.setValue (cresTypeAttr.getString("ciresuomattr"),
                                    ciresCapMbo.getString("measureunitid"), 11L);
                            }

                           //update field in Parent CIRes (for implicit changes only)
                           setFieldInParent(ciresMbo, ciresCapMV,
                               cresTypeAttr.getString("ciresattr"));
                       }
                       cresTypeAttr = (CIResTypeAttrRemote) ciresTypeAttrSet.getMbo(i++);
                   }
             }

        }
    }

    /**
     * This method is used by the action() method to set the field in the
     * parent CIRes associated by a targetattr in the CIResTypeAttr set for
     * parent's cirestype and the parent of the specified children.
     *
     * @exception MXException general exception
     * @exception RemoteException if a remote exception occurs
     */
    private void setFieldInParent(CIResRemote thisCires,
        MboValue thisMbv, String nonPersistentAttrName)
        throws MXException, RemoteException
    {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Enter FldCIResCapacitySpecAttribute.setFieldInParent(): CIRes "
                     + thisCires.getString("ciresnum")
                     + " nonPersistentAttrName: "
                     + nonPersistentAttrName
                     + " value: "
                     + thisMbv.getString());
        }

        //update parent value only for implicitly created cires
        if (!thisCires.isNull("parentciresnum")
            && thisCires.getBoolean("implicitcires")) {

            // This is reached only for an implicitly created line that has a parentciresnum. The
            // parent lookup may still give null, which is checked next.
            CIResRemote parentCires = (CIResRemote) thisCires.getParentCIRes();

            if(parentCires != null && !parentCires.isNull("cirestype")) {
                 CIResTypeAttrSetRemote parentCiresTypeAttrSet =
                     (CIResTypeAttrSetRemote) parentCires.getMboSet("CIRESTYPEATTR");
                 int i = 0;
                 CIResTypeAttrRemote parentCresTypeAttr =
                     (CIResTypeAttrRemote) parentCiresTypeAttrSet.getMbo(i++);

                 // Unlike in action, found here means a match was made. It starts false, and the
                 // loop stops at the first match.
                 boolean found = false;
                 // Matching uses the current line's type. On recursive calls the current line is
                 // the previous parent, whose cirestype was checked non-null before the call.
                 String childCiresTypeVal = thisCires.getString("cirestype");

                 while ( parentCresTypeAttr != null && !found) {
                       // An entry applies when it targets the child's field name and its
                       // childcirestype equals the child's cirestype.
                       if ( (parentCresTypeAttr.getString("targetattr")
                             .equals(nonPersistentAttrName)
                             && childCiresTypeVal.equals(parentCresTypeAttr.getString("childcirestype")))) {
                           found = true;

                           CIResCapacitySpecRemote thisCiresCapMbo =
                               (CIResCapacitySpecRemote) thisMbv.getMbo();

                           if (LOGGER.isDebugEnabled()) {
                              LOGGER.debug("FldCIResCapacitySpecAttribute.setFieldInParent(): "
                                +"Setting non-persistent field "
                             +parentCresTypeAttr.getString("ciresattr")
                             +" to "+ thisCiresCapMbo.getString("numvalue")
                             +" in CIRes " +parentCires.getString("ciresnum"));
                           }

                           // At every level the parent gets the capacity spec's own numvalue and
                           // unit from thisMbv, not a value read back from the child line.
                           parentCires.setValue(parentCresTypeAttr.getString("ciresattr"),
                               thisCiresCapMbo.getDouble("numvalue"), 11L);

                           if (!thisCiresCapMbo.isNull("measureunitid")) {
                              if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("FldCIResCapacitySpecAttribute.setFieldInParent(): "
                                    +"Setting non-persistent field "
                                 +parentCresTypeAttr.getString("ciresuomattr")
                                 +" to "+ thisCiresCapMbo.getString("measureunitid")
                                 +" in CIRes " +parentCires.getString("ciresnum"));
                              }
                              parentCires.setValue(parentCresTypeAttr.getString("ciresuomattr"),
                                  thisCiresCapMbo.getString("measureunitid"), 11L);
                           }
                       } else {
                           // keep the matching entry so its ciresattr is passed up the chain
                           parentCresTypeAttr = (CIResTypeAttrRemote) parentCiresTypeAttrSet.getMbo(i++);
                       }
                   }

                  // Example: child type X sets MEMSIZE, and parent type Y has an entry with
                  // targetattr MEMSIZE, childcirestype X and ciresattr TOTALMEM. The parent's
                  // TOTALMEM gets the value, and the grandparent is then searched for targetattr
                  // TOTALMEM with childcirestype Y. Recursion stops at the first level that is not
                  // implicit, has no parent or parent type, or has no matching entry.
                  if (found) {
                      setFieldInParent(parentCires, thisMbv, parentCresTypeAttr.getString("ciresattr"));
                  }
            }
        }
    }
}
