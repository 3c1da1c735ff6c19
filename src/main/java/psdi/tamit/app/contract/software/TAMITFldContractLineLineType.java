/*
 * Keeps a contract line's maint checkbox in step with its line type. Moving from an item or
 * service type to any other type clears maint and locks it, and moving the other way unlocks it.
 * Both the previous and the current value are mapped to internal LINETYPE values before they are
 * compared, and isManitenanceType decides which internal values count as maintainable.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;

import psdi.app.contract.FldContractLineLineType;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class TAMITFldContractLineLineType extends FldContractLineLineType
{
  public TAMITFldContractLineLineType(MboValue mbv) throws MXException,
      RemoteException
  {
    super(mbv);
  }

  public void action() throws MXException, RemoteException
  {
    super.action();
    MboRemote contractLineRemote = this.getMboValue().getMbo();
    String previousLineType = this.getTranslator().toInternalString("LINETYPE", this.getMboValue().getPreviousValue().asString());
    String currentLineType = this.getTranslator().toInternalString("LINETYPE", contractLineRemote.getString("linetype"));

    // With no previous value there is nothing to compare against, so the flags are left as they
    // are.
    if((previousLineType == null) || (previousLineType.equals("")))
    {
      return;
    }

    if (previousLineType.equalsIgnoreCase(currentLineType))
    {
      return;
    }
    else
    {
      boolean isPreMaintType = this.isManitenanceType(previousLineType);
      boolean isCurMaintType = this.isManitenanceType(currentLineType);

      // A change between two maintainable types, or between two other types, falls through both
      // branches and leaves maint untouched.
      if (isPreMaintType && !isCurMaintType)
      {
        contractLineRemote.setValue("maint", false);
        contractLineRemote.setFieldFlag("maint", MboConstants.READONLY, true);
      }
      else if (!isPreMaintType && isCurMaintType)
      {
        contractLineRemote.setFieldFlag("maint", MboConstants.READONLY, false);
      }
    }

  }

  boolean isManitenanceType(String lineType) throws MXException,
      RemoteException
  {
    // ITEM, SERVICE and STDSERVICE are the three types that can carry maintenance, and a null type
    // gives false.
    if ("ITEM".equalsIgnoreCase(lineType)
        || "SERVICE".equalsIgnoreCase(lineType)
        || "STDSERVICE".equalsIgnoreCase(lineType))
    {
      return true;
    }

    return false;
  }
}
