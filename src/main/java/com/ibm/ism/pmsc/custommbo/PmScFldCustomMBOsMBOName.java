package com.ibm.ism.pmsc.custommbo;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class represents field specific business logic. The associated
 * field is specified by the database relationship set when using the Configure
 * Database action.
 */
public class PmScFldCustomMBOsMBOName extends MAXTableDomain {

  Class<PmScFldCustomMBOsMBOName> CLASSNAME = PmScFldCustomMBOsMBOName.class;
  ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
    
  public PmScFldCustomMBOsMBOName(MboValue mbv) throws MXException {
    super(mbv);
  }

  /**
   * This method is fired when the validate() event is raised.
   */
  public void validate() throws MXException, RemoteException 
  {
    final String METHOD = "validate";
    log.debugEntry(CLASSNAME, METHOD);
    // Only MBOs whose configured set class is this name are accepted.
    String className = "com.ibm.ism.pmsc.custommbo.PmScComplexItemSet";
    // An empty field is allowed, so nothing below runs and the debug exit is not logged either.
    if (getMboValue().isNull()) {
      return;
    }
    MboSetRemote msrobj = 
        this.getMboValue().getMbo().getMboSet("MAXOBJECTCFG");
    // Reads the first configuration row only; the relationship is expected to give one row per MBO
    // name. A name with no configuration row is refused as one of another class.
    MboRemote mr = msrobj.getMbo(0);
    if (mr == null || !mr.getString("CLASSNAME").equals(className)) {
        Object[] params = {
            this.getMboValue().getString(),
            className
        };
        log.debugNote(CLASSNAME, METHOD, "class incorrect");
        log.debugExit(CLASSNAME, METHOD);
        throw new MXApplicationException("pmsccomp", "classInCorrect", params);
    }
    
    // No rows here for the chosen MBO raises attrTicketidMissing.
    if ((this.getMboValue().getMbo().getMboSet(
        "MAXATTRIBUTECFG")).count() == 0) {
        Object[] param = {this.getMboValue().getString()};
        log.debugNote(CLASSNAME, METHOD, "ticket id is missing");
        log.debugExit(CLASSNAME, METHOD);
        throw new MXApplicationException("pmsccomp", "attrTicketidMissing", param);
    }
    log.debugExit(CLASSNAME, METHOD);
  }
}
