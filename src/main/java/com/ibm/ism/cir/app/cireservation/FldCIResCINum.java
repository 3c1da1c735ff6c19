/*
 * Drives the CINUM attribute of a CI reservation record. Values are restricted to existing CI
 * rows. On validation it checks the relations of child reservations and of this record to its
 * parent, then checks exclusivity, copies the CI into every CIRESCAPACITYSPEC row and signals a
 * capacity change. On action, when the record links to a parent but lacks a relation number or
 * direction, it searches CIRELATION for rows joining the two CIs and fills the missing values from
 * a single match. The record behind the field must implement CIResRemote, because validate and
 * action cast it.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import psdi.app.ci.CISetRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxType;
import psdi.util.logging.MXLogger;

public class FldCIResCINum extends MAXTableDomain {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
            + "5724-W78\n"
            + "(C) Copyright Sample Vendor 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
    
    
	
    /**
     * Shares the reservation logger, so the debug output here follows the
     * maximo.application.reservation log level.
     */
    private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;

    public FldCIResCINum(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
        String thisAttrName = getMboValue().getAttributeName();
        // The lookup condition is built from this field's own attribute name, so the domain works
        // on whatever attribute it is attached to; the key map copies the chosen CI's cinum back
        // into that attribute.
        setRelationship("CI", "cinum = :" + thisAttrName);
        setLookupKeyMapInOrder(new String[] {thisAttrName}, new String[] {"cinum"});

    }

    @Override
    public void validate() throws MXException, RemoteException {
        // The inherited domain validation runs before any of the reservation checks below.
        super.validate();
        MboValue ciNum = getMboValue();
        CIResRemote thisMbo = (CIResRemote)ciNum.getMbo();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Enter FldCIResCINum.validate() with value: " + ciNum.getString());
        }
        // Clearing the CI skips the relation and exclusivity checks, clears cinum on the capacity
        // specs and always signals a capacity change.
        if (ciNum.isNull())
        {
           setRelatedCINums();
           thisMbo.notifyCapacityModified();
           return;
        }
        verifyChildRelations(thisMbo);
        // Relations to a parent can only be checked when this record links to a parent
        // reservation.
        if (!thisMbo.isNull("parentciresnum"))
        {
            thisMbo.validateRelationsToTheExtentPossible();
        }
        thisMbo.validateExclusivity();
        setRelatedCINums();
        // A change is signalled when there was no previous CI or it differs, so revalidating the
        // same value does not notify again; changing C1 to C2 notifies, C2 to C2 does not.
        String prevCI = ciNum.getPreviousValue().asString();
        if ((prevCI == null) || ((prevCI != null) && !ciNum.getString().equals(prevCI)))
        {
            thisMbo.notifyCapacityModified();
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Leave FldCIResCINum.validate() for CIRes: " + thisMbo.getString("ciresnum"));
        }
    }

    /**
     * The CINUM field has an action that will default the relationnum if the parentciresnum is populated and
     * there is a relation that can be had with the CINUM and the PARENTCINUM.  If more than one is found,
     * no action will be taken.
     * @throws psdi.util.MXException
     * @throws RemoteException
     */
    public void action() throws MXException, RemoteException {
      MboValue ciNum = getMboValue();
      CIResRemote thisMbo = (CIResRemote)getMboValue().getMbo();
      if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Enter FldCIResCINum.action() for CIRes: " + thisMbo.getString("ciresnum") + " with value: " + ciNum.getString() );
        }
      // Runs only when a CI is set, a parent is linked, and relationnum or isparenttarget is still
      // empty; values already present are never overwritten by setMissingRelationInfo.
      if (!ciNum.isNull() && !thisMbo.isNull("parentciresnum") && ((thisMbo.isNull("relationnum") || thisMbo.isNull("isparenttarget"))))
      {
          CIResRemote parentCIRes = (CIResRemote)thisMbo.getParentCIRes();
          // Without a CI on the parent there is nothing to relate the child's CI to, so no lookup
          // is made.
          if (! parentCIRes.isNull("cinum"))
          {
              setMissingRelationInfo(thisMbo, parentCIRes);
          }
      }
    }

    private void setMissingRelationInfo(CIResRemote childCIRes, CIResRemote parentCIRes) throws MXException, RemoteException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Enter FldCIResCINum.setMissingRelationInfo() with child CINUM: " + childCIRes.getString("cinum") + " and Parent CINUM: " + parentCIRes.getString("cinum"));
        }
        MboSetRemote ciRelationSet = getMissingRelationInfo(childCIRes, parentCIRes);
      try {
        // Finding no relation in the allowed direction or directions is reported with the parent
        // CI, child CI, ciresnum and reservationnum.
        if (ciRelationSet.isEmpty())
        {
            //the CINUM and PARENTCI are not related in any way -- tell the user
            throw new MXApplicationException("reservation", "NoCIRelation", new String[] {parentCIRes.getString("cinum"), childCIRes.getString("cinum"), childCIRes.getString("ciresnum"), childCIRes.getString("reservationnum")});
        }
        if (ciRelationSet.count() == 1)
        {
          // With exactly one match, that row supplies both missing values, and each value is
          // written only if it is still empty.
          MboRemote ciRelation = ciRelationSet.getMbo(0);
          if (childCIRes.isNull("relationnum"))
          {
              if (LOGGER.isDebugEnabled()) {
                      LOGGER.debug("FldCIResCINum.setMissingRelationInfo() setting relationship in child to " + ciRelation.getString("relationnum"));
                  }
              childCIRes.setValue("relationnum", ciRelation.getString("relationnum"), 11L);
          }

          if (childCIRes.isNull("isparenttarget"))
          {
              String relationSourceCI = ciRelation.getString("sourceci");
              // When the child's CI is the relation's source, the parent is the target, so
              // isparenttarget becomes true; otherwise the parent is the source and it becomes
              // false.
              if (relationSourceCI.equals(childCIRes.getString("cinum"))) {
                  if (LOGGER.isDebugEnabled()) {
                      LOGGER.debug("FldCIResCINum.setMissingRelationInfo() setting isparenttarget to true");
                  }
                  childCIRes.setValue("isparenttarget", true, 11L);
              } else {
                  if (LOGGER.isDebugEnabled()) {
                      LOGGER.debug("FldCIResCINum.setMissingRelationInfo() setting isparenttarget to false");
                  }
                  childCIRes.setValue("isparenttarget", false, 11L);
              }
          }
        }
      } finally {
        // The set is closed in every case, including when NoCIRelation is thrown.
        ciRelationSet.close();
      }
    }

    private MboSetRemote getMissingRelationInfo(CIResRemote childCIRes, CIResRemote parentCIRes) throws MXException, RemoteException
    {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Enter FldCIResCINum.getMissingRelationInfo() with child CINUM: " + childCIRes.getString("cinum") + " and Parent CINUM: " + parentCIRes.getString("cinum"));
        }
        String sqlCondition = null;
        String sourceCI = null;
        String targetCI = null;
        // A known direction fixes which CI is source and which is target; isparenttarget true with
        // child C1 and parent P1 matches only sourceci=C1 and targetci=P1.
        if (!childCIRes.isNull("isparenttarget"))
        {
            if (childCIRes.getBoolean("isparenttarget"))
            {
                sourceCI = childCIRes.getString("cinum");
                targetCI = parentCIRes.getString("cinum");
            }
            else
            {
                sourceCI = parentCIRes.getString("cinum");
                targetCI = childCIRes.getString("cinum");
            }
            sqlCondition = "sourceci =:1 and targetci=:2";
        }
        else
        {
             // With no direction, the same two bound values are used in both orders, so child C1
             // and parent P1 match both C1-to-P1 and P1-to-C1 relations.
             sqlCondition = "((sourceci=:1 and targetci=:2) or (sourceci=:2 and targetci=:1))";
             sourceCI = childCIRes.getString("cinum");
             targetCI = parentCIRes.getString("cinum");
        }
        // An existing relation number narrows the search, and placeholder 3 is bound only in that
        // same case, so the condition and its bindings stay in step.
        if (!childCIRes.isNull("relationnum"))
        {
            sqlCondition += " and relationnum =:3";
        }
        SqlFormat fmt = new SqlFormat(sqlCondition);
        fmt.setObject(1, "CIRELATION", "SOURCECI", sourceCI);
        fmt.setObject(2, "CIRELATION", "TARGETCI", targetCI);
        if (!childCIRes.isNull("relationnum"))
        {
            fmt.setObject(3, "CIRELATION", "RELATIONNUM", childCIRes.getString("RELATIONNUM"));
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Enter FldCIResCINum.getMissingRelationInfo() looking for CIs where " + fmt.format());
        }
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        // The set is opened with the record's user info and filtered by setWhere; the caller
        // receives it open and closes it.
        MboSetRemote ciRelationSet = service.getMboSet("CIRELATION", getMboValue().getMbo().getUserInfo());
        ciRelationSet.setWhere(fmt.format());
        ciRelationSet.reset();
        return ciRelationSet;
    }

    private void setRelatedCINums() throws MXException, RemoteException {
        MboValue value = getMboValue();
        MaxType previousValue = value.getPreviousValue();
        MboRemote mbo = value.getMbo();
         if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Enter FldCIResCINum.setRelatedCINums() for CIRes " + mbo.getString("ciresnum") + " with current value: " + value.getString() + " and previous value: " + previousValue.asString());
        }
        MboSetRemote ciResCapacitySpecSet = mbo.getMboSet("CIRESCAPACITYSPEC");
        MboRemote ciResCapacitySpec = null;
        int i = 1;
        try
        {
          // Clearing the CI nulls cinum on every capacity spec only if there was a previous CI; if
          // the value was already null the specs are left alone.
          if (value.isNull())
          {
              if (!previousValue.isNull())
              {
                 // Rows are read by index, first 0 and then 1 upward, until getMbo returns null.
                 ciResCapacitySpec = ciResCapacitySpecSet.getMbo(0);
                 while (ciResCapacitySpec != null)
                 {
                   ciResCapacitySpec.setValueNull("cinum");
                   ciResCapacitySpec = ciResCapacitySpecSet.getMbo(i++);
                 }
                 return;
              }
              return;
          }
          String cinum = value.getString();
          // Specs are rewritten only when the CI actually differs from the previous value.
          if (!cinum.equals(previousValue.asString()))
          {
              ciResCapacitySpec = ciResCapacitySpecSet.getMbo(0);
              while (ciResCapacitySpec != null) {
                  ciResCapacitySpec.setValue("cinum", cinum);
                  ciResCapacitySpec = ciResCapacitySpecSet.getMbo(i++);
              }
          }
        }
        catch (MXException me)
        {
            //resetting value to old value because some horrible condition -- most like the CINUM being removed
            //while the MboSetRemote backing it is/was readonly
             ciResCapacitySpec = ciResCapacitySpecSet.getMbo(0);
             // On failure, every spec is set back to the previous CI with flag value 11L and the
             // exception is rethrown, so the caller still sees the error.
             String cinum = previousValue.asString();
             // The index is reset because the failed loop may already have advanced it.
             i = 1;
             while (ciResCapacitySpec != null) {
                  ciResCapacitySpec.setValue("cinum", cinum, 11L);
                  ciResCapacitySpec = ciResCapacitySpecSet.getMbo(i++);
             }
            throw me;
        }

    }

    /**
     * This method goes through all of the children CIResMbo of this field's CIRes and
     * validates the relations of each child that has a parent link and a relation number.
     * @throws MXException
     * @throws RemoteException
     */
    public void verifyChildRelations(CIResRemote parentCIRes) throws MXException, RemoteException
    {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Enter FldCIResCINum.verifyChildRelations() with parentCIRes " + parentCIRes.getString("ciresnum"));
        }
        CIResRemote ciRes = (CIResRemote)getMboValue().getMbo();
        List<CIResRemote> childCIResList = ciRes.getChildren();

        //now go through the list of children and validate their relations.
        Iterator it = childCIResList.iterator();
        // Children without a parent link or without a relation number are skipped; only those with
        // both are validated.
        while (it.hasNext()) {
            CIResRemote currChild = (CIResRemote)it.next();
            //need to have a link to a parent in order to validate it
            if (currChild.isNull("parentciresnum"))
            {
                continue;
            }
            if (!currChild.isNull("relationnum"))
            {
                currChild.validateRelationsToTheExtentPossible();
                continue;
            }
        }
    }


    /**
     * Looks up the CI by exact CINUM match through the CIRESERVATION service, and logs at error
     * level and throws CINotExist when no row is found.
     */
    private MboRemote getCI(String cinum) throws MXException, RemoteException
    {
        MboRemote ciRes = getMboValue().getMbo();
        CIReservationServiceRemote reservationService = (CIReservationServiceRemote) MXServer.getMXServer().lookup("CIRESERVATION");
        CISetRemote ciSet = (CISetRemote)reservationService.getMboSet("CI", ciRes.getUserInfo());
        ciSet.setQbe("CINUM", cinum);
        ciSet.setQbeExactMatch(true);
        ciSet.reset();
        MboRemote ci = ciSet.getMbo(0);
        if (ci == null)
        {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error("CIRes.getCI(): The CI: " + cinum  + " for CIRes: " + ciRes.getString("ciresnum") + " and Reservation: " + ciRes.getString("reservationnum") +  " does not exist.");
            }
            throw new MXApplicationException("reservation", "CINotExist", new String[] {cinum, ciRes.getString("ciresnum"), ciRes.getString("reservationnum")});
        }
        return ci;
    }

}
