/*
 * Dialog bean that adds an IP address under the computer system CI shown in the app bean.
 * initialize appends a blank CI to the dialog's set and defaults its classification from the first
 * CCI_SCI_CLASS_IP entry. The text the user types into that CI's CINUM becomes the address.
 * execute creates an interface CI linked from the computer system, then an IP CI linked from the
 * interface, deletes the dialog CI, saves the interface relations and reloads the summary table.
 * The fields ci, current and parentCINUM are set only in initialize, so execute and cancelDialog
 * depend on it having run first.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.app.ci.CCICIRelation;
import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CCIAddIPOnCSBean extends DataBean implements MboConstants,CCICIConstants {

  public static final String  IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
                                    + "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
                                    + "All Rights Reserved.\n"
                                    + "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "
                                    + "Contract with IBM Corp.\n\n";
  private static final Class<CCIAddIPOnCSBean> CLASS = CCIAddIPOnCSBean.class;
  /**
   * Blank CI appended in initialize; it only carries the dialog input and is deleted in both
   * execute and cancelDialog.
   */
  MboRemote ci = null;
  /**
   * CINUM of the app's current record, read in initialize; it prefixes the IP CI's number and
   * name.
   */
  String parentCINUM = null;
  /**
   * App's current record, the computer system that the new interface and IP CIs are attached to.
   */
  MboRemote current = null;
  /**
   * Relationship names on a CI, used to look up the default classification for the IP CI and the
   * interface CI.
   */
  String CCI_SCI_CLASS_IP = "CCI_SCI_CLASS_IP";
  String CCI_SCI_CLASS_IPINT = "CCI_SCI_CLASS_IPINT";

  public CCIAddIPOnCSBean() {
    super();
  }

  public void initialize() throws MXException, RemoteException {

    final String METHOD = "initialize()";

    PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    // The cast requires the dialog's set to produce CCICIRemote objects.
    ci = ((CCICIRemote)getMboSet().addAtEnd());
    // The parent is captured here because later steps read only these fields, not the app bean.
    current = app.getAppBean().getMbo();
    parentCINUM = current.getString("cinum");

    // Default the CLASSSTRUCTUREID
    MboSetRemote ipClassSet = ci.getMboSet(CCI_SCI_CLASS_IP);
    // With no classification row to copy, the dialog cannot open; the error names the relationship
    // that came back empty.
    if (ipClassSet != null && !ipClassSet.isEmpty()){
      ipClassSet.moveFirst();
      MboRemote fs = ipClassSet.getMbo();
      if (fs == null) {
        Object[] p = new Object[] {CCI_SCI_CLASS_IP};
        throw new MXApplicationException("cci",
                                         "invalidMaxRelationClassOnAddSummaryCI",
                                         p);
      }
      ci.setValue("CLASSSTRUCTUREID", fs.getString("CLASSSTRUCTUREID"));
      // super.initialize is reached only after the classification default has been set.
      super.initialize();

      PmCciLogHelper.debugExit(CLASS, METHOD, "");
      return;
    } else{
      Object[] p = new Object[] {CCI_SCI_CLASS_IP};
      throw new MXApplicationException("cci",
                                       "invalidMaxRelationClassOnAddSummaryCI",
                                       p);
    }
  }

  public int execute() throws MXException, RemoteException {

    final String METHOD = "execute()";

    PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    // execute needs a classification; the error message is given the title of the classificationid
    // attribute from the data dictionary.
    if (ci.isNull("CLASSSTRUCTUREID")) {
      MboValueInfo mvIClassification =
          MXServer.getMXServer().getMaximoDD().getMboSetInfo("classstructure").getMboValueInfo("classificationid");

      Object[] p =
      { mvIClassification.getTitle() };
      throw new MXApplicationException("system", "null",
                                       p);
    }

    String dialogCinum = ci.getString(CINUM);
    String ciname = parentCINUM.concat(": ").concat(dialogCinum);
    String cinum = ciname;

    // Now the other two CI's with relations
    // First a relation from the CS to an interface CI
    MboSetRemote relations = current.getMboSet("CCI_SCI_CIRELATION_CSTOIPINT");
    // The interface CI is created through this relation's target set, so the relation and the CI
    // start out linked.
    CCICIRelation cirelation_cstoint = (CCICIRelation)relations.addAtEnd();
    MboSetRemote intCISet = cirelation_cstoint.getMboSet(TGT);
    PmCciLogHelper.debugNote(CLASS, METHOD, 
                             "Add CIRELATION CCI_SCI_CIRELATION_CSTOIPINT");
    MboRemote interface_ci = intCISet.addAtEnd();
    // Default the CLASSSTRUCTUREID
    MboSetRemote interfaceClassSet = interface_ci.getMboSet(CCI_SCI_CLASS_IPINT);
    if (interfaceClassSet != null && !interfaceClassSet.isEmpty()){
      interfaceClassSet.moveFirst();
      MboRemote firstClass = interfaceClassSet.getMbo();
        
      // Interface name: parent CINUM, interface classification and the dialog value
      String interface_ciname = current.getString(CINUM) + "_" + firstClass.getString("CLASSIFICATIONID") + "_" + 
                                dialogCinum;
      // A name refused, as a duplicate, takes the interface CI and its relation out of their sets, so they are not left in the pending save.
      try {
        interface_ci.setValue(CINUM, interface_ciname);
      } catch (MXException e) {
        interface_ci.delete();
        cirelation_cstoint.delete();
        throw e;
      }
      // Description, classification and name all take the generated interface name, e.g.
      // CS1_<classification>_10.0.0.5.
      interface_ci.setValue(DESCRIPTION, interface_ciname);
      interface_ci.setValue(CLASSSTRUCTUREID, firstClass.getString("CLASSSTRUCTUREID"));
      interface_ci.setValue(CINAME, interface_ciname);
      PmCciLogHelper.debugNote(CLASS, METHOD, 
                               "Add CI IP Interface " + interface_ciname);

      //Now delete the original CI
      ci.delete();
      // The relation is joined by CINUM strings, from the computer system to the new interface.
      cirelation_cstoint.setValue(SOURCECI, current.getString(CINUM));
      cirelation_cstoint.setValue(TARGETCI, interface_ciname);
      cirelation_cstoint.setValue("relationnum", "RELATION.CONTAINS",
                                11L);
      PmCciLogHelper.debugNote(CLASS, METHOD, 
                               "Set CIRELATION CCI_SCI_CIRELATION_CSTOIPINT: src=" +
          current.getString(CINUM) + "; tgt=" + interface_ciname +
          ";" + " relationnum=" + "RELATION.CONTAINS");

      // Relation from the interface CI to the new IP address CI
      MboSetRemote int_relations = interface_ci.getMboSet("CCI_SCI_CIRELATION_IPINTTOIP");
      CCICIRelation cirelation_inttoip = (CCICIRelation)int_relations.addAtEnd();
      MboSetRemote ipCISet = cirelation_inttoip.getMboSet(TGT);
      // The IP CI is created through the target set of the interface-to-IP relation, mirroring how
      // the interface CI was created.
      MboRemote ip_ci = ipCISet.addAtEnd();
      ip_ci.setValue(CINUM, cinum);
      ip_ci.setValue(CINAME,ciname);
      // Classification and description come from what was entered in the dialog CI.
      ip_ci.setValue(CLASSSTRUCTUREID, ci.getString(CLASSSTRUCTUREID));
      ip_ci.setValue(DESCRIPTION, ci.getString(DESCRIPTION));
      //Set the ip address string
      MboSetRemote ciSpecSet = ip_ci.getMboSet("CISPECCLASS");
      MboRemote ciSpec = null;

      // Walks the spec rows until getMbo returns null and stops at the first
      // IPADDRESS_STRINGNOTATION match, compared case-insensitively. If there is no match, no
      // address is stored and no error is raised.
      for (int i = 0; (ciSpec = (ciSpecSet.getMbo(i))) != null; i++) {
        if (ciSpec.getString("ASSETATTRID").equalsIgnoreCase("IPADDRESS_STRINGNOTATION")) {
          ciSpec.setValue("ALNVALUE", dialogCinum);
          break;
        }
      }
      PmCciLogHelper.debugNote(CLASS, METHOD, "Add CI IpAddress " + cinum);   

      cirelation_inttoip.setValue(SOURCECI, interface_ciname);
      cirelation_inttoip.setValue(TARGETCI, cinum);
      cirelation_inttoip.setValue("relationnum", "RELATION.BINDSTO",
                                11L);
      PmCciLogHelper.debugNote(CLASS, METHOD, 
                               "Set CIRELATION CCI_SCI_CIRELATION_IPINTTOIP: src=" +
          interface_ciname + "; tgt=" + cinum + ";" +
          " relationnum=" + "RELATION.BINDSTO");
      // Have to save the interface table now
      int_relations.save();
    } else{
      // Without an interface classification nothing is created, and the error names the interface
      // relationship.
      Object[] p = new Object[] {CCI_SCI_CLASS_IPINT};
      throw new MXApplicationException("cci",
                                       "invalidMaxRelationClassOnAddSummaryCI",
                                       p);
    }
    /* Refresh the IP summary table */
    DataBean cstoasTable = app.getDataBean("sci_cs_summary_ip_table");
    // The summary table is reloaded only when the app has a bean with that id.
    if (cstoasTable != null)
      cstoasTable.reloadTable();

    PmCciLogHelper.debugExit(CLASS, METHOD, "");
    return super.execute();
  }

  public int cancelDialog() throws MXException, RemoteException {

    final String METHOD = "cancelDialog()";

    PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    // Cancel discards the blank CI appended in initialize and returns 1 without calling the
    // superclass.
    ci.delete();

    PmCciLogHelper.debugExit(CLASS, METHOD, "");
    return 1;
  }
}
