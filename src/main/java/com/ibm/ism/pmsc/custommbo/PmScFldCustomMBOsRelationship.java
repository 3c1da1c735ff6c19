/*
 * Lookup domain that offers relationships from SR to objects handled by PmScComplexItemSet that
 * the current item does not use yet. Picking one copies the relationship name into the field and
 * its child object into MBONAME. The action step then creates an integration object structure for
 * that MBONAME when none exists. The validate step refuses a value that appears in RELATIONSHIP on
 * more than one row of the same set.
 */
package com.ibm.ism.pmsc.custommbo;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.iface.app.intobject.MaxIntObjectDetailRemote;
import psdi.iface.app.intobject.MaxIntObjectDetailSetRemote;
import psdi.iface.app.intobject.MaxIntObjectRemote;
import psdi.iface.app.intobject.MaxIntObjectSetRemote;
import psdi.mbo.CrossOverDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class represents field specific business logic. The associated
 * field is specified by the database relationship set when using the Configure
 * Database action.
 */
public class PmScFldCustomMBOsRelationship extends CrossOverDomain {

    Class<PmScFldCustomMBOsRelationship> CLASSNAME = PmScFldCustomMBOsRelationship.class;
    ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

    public static final String COPYRIGHT = 
        "Example Confidential OCO Source Material\n"
        + "5725-E24 (C) COPYRIGHT Example Corp. 2007, 2012\n"
        + "The source code for this program is not published or otherwise divested\n"
        + "of its trade secrets, irrespective of what has been deposited with the\n"
        + "U.S. Copyright Office.";
    

  public PmScFldCustomMBOsRelationship(MboValue mbv) throws MXException {
    this(mbv, null);
  }

  public PmScFldCustomMBOsRelationship(MboValue mbv, String criteriaName)
      throws MXException {
    super(mbv);
    final String METHOD = "PmScFldCustomMBOsRelationship";
    log.debugEntry(CLASSNAME, METHOD);
    setRelationship("MAXRELATIONSHIP", "");
    // There are three filters: the parent object is SR, the child's object uses
    // PmScComplexItemSet, and the child is not already the MBONAME of a custom-MBO row for
    // :itemnum, which is bound from the current row.
    setListCriteria("parent ='SR' and child in (select objectname from "
        + "maxobject where classname='com.ibm.ism.pmsc.custommbo.PmScComplexItemSet') "
        + "and child not in (select mboname from pmsccustommbos where itemnum=:itemnum)");

    // The selected relationship's NAME goes into this field.
    String[] target = { getMboValue().getAttributeName() };
    String[] source = { "NAME" };
    setLookupKeyMapInOrder(target, source);
    // The crossover copies the relationship's CHILD into this row's MBONAME, which action reads
    // afterwards.
    addCrossOverField("CHILD", "MBONAME", null, null, false, false);
    log.debugExit(CLASSNAME, METHOD);
  }

  public void action() throws MXException, RemoteException {
    // super.action runs first so the crossover has filled MBONAME before it is read below.
    super.action();
    final String METHOD = "action";
    log.debugEntry(CLASSNAME, METHOD);

    MaxIntObjectSetRemote intObjectSet = null;
    Mbo ownerMbo = mboValue.getMbo();
    MaxIntObjectDetailSetRemote intObjDetailSet = null;
    try {
        // A null or empty MBONAME creates nothing.
        String value = mboValue.getMbo().getString("MBONAME");
        if (value != null && value.length() > 0) {
            // The name is bound as a typed parameter of MAXINTOBJECT.INTOBJECTNAME rather than
            // pasted into the where clause.
            SqlFormat sqlFrmt = new SqlFormat(ownerMbo, "intobjectname = :1");
            sqlFrmt.setObject(1, "MAXINTOBJECT", "INTOBJECTNAME", value);
            // A separate named set is kept for each MBONAME, so each MBO name is queried with its
            // own where clause.
            intObjectSet = (MaxIntObjectSetRemote) ownerMbo.getMboSet("$fetchCr1" + value,
                "MAXINTOBJECT", sqlFrmt.format());

            // create an object structure for the MBO if none exists yet
            if (intObjectSet.isEmpty()) {
                log.debugNote(CLASSNAME, METHOD, "creating structure");
                // The new structure is named after the MBO and marked for use with the external
                // default of the INTEGRATION synonym.
                MaxIntObjectRemote intObject = (MaxIntObjectRemote) intObjectSet.add();
                intObject.setValue("INTOBJECTNAME", value, 11L);
                intObject.setValue("DESCRIPTION", "ObjectStructure for " + value, 11L);
                intObject.setValue("USEWITH", this.getTranslator().toExternalDefaultValue(
                    "INTUSEWITH", "INTEGRATION",intObject), 11L);
                
                intObjDetailSet =  (MaxIntObjectDetailSetRemote) intObject.getMboSet("MAXINTOBJDETAIL");            
                // Its single detail row makes the MBO the root object: the hierarchy path is the
                // MBO name itself, and object and process order are both 1.
                MaxIntObjectDetailRemote newIntObjDet = (MaxIntObjectDetailRemote) intObjDetailSet.add(11L);
                newIntObjDet.setValue("OBJECTNAME", value, 11L);
                newIntObjDet.setValue("HIERARCHYPATH", value, 11L);
                newIntObjDet.setValue("OBJECTORDER", 1, 11L);
                newIntObjDet.setValue("PROCESSORDER", 1, 11L);
                
                MboSetRemote colsSet = newIntObjDet.getMboSet("MAXINTOBJCOLS");            
                // TICKETID is added to the detail's columns with field type EXCLUDE.
                MboRemote colMbo = colsSet.add();
                colMbo.setValue("NAME", "TICKETID");
                colMbo.setValue("INTOBJFLDTYPE", "EXCLUDE");
                
                
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        // Only the creation branch assigns intObjDetailSet, so the close runs only when that
        // branch got as far as opening it.
        if (intObjDetailSet != null) {
            intObjDetailSet.close();
        }
    }
    log.debugExit(CLASSNAME, METHOD);
  }

  public void validate() throws MXException, RemoteException
  {
    super.validate();
    final String METHOD = "validate";
    log.debugEntry(CLASSNAME, METHOD);
    int mbocount = 0;
    // Scans every row of the set this row belongs to, current row included, until getMbo returns
    // null past the last index.
    MboSetRemote msr = getMboValue().getMbo().getThisMboSet();
    //get child mbos
    MboRemote mbo = null;
    int ctr = 0;
    while ( (mbo = msr.getMbo(ctr++)) != null) {
        // do comparison
        if (mbo.getString("RELATIONSHIP").equals(getMboValue().getString())) {
            mbocount++;
            // A second match means two rows share this relationship. Example: rows holding X, Y, X
            // bring the count to 2 at the third row, which throws with the attribute and value in
            // the message.
            if (mbocount > 1) {
                // duplicate, not allowed
                Object[] param = {
                        getMboValue().getAttributeName() + "=" +
                        getMboValue().getString()};
                log.debugNote(CLASSNAME, METHOD, "duplicate key found, error");
                log.debugExit(CLASSNAME, METHOD);
                throw new MXApplicationException("system", "duplicatekey", param);
            }
        }
    }
    log.debugExit(CLASSNAME, METHOD);
  }
}
