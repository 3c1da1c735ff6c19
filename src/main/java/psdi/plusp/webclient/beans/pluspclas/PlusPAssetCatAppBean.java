/*
 * Returns the chosen classification from the asset category application to the application that
 * linked to it. returnwithvalue decides how to hand the value back from the linking bean's return
 * attribute and type. It handles hierarchy paths, the CLASSIFICATION field and three
 * classstructure attributes itself, and defers other cases to the inherited return. When it
 * handles the return, it queues an applinkreturn event, pops the current app and clears the link
 * bean, in that order.
 */
package psdi.plusp.webclient.beans.pluspclas;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusp.webclient.beans.plusppricebook.PlusPPriceBkItemBean;
import psdi.util.MXException;
import psdi.webclient.beans.asset.SelectMoreAssetsMoveBean;
import psdi.webclient.beans.assetcat.AssetCatAppBean;
import psdi.webclient.beans.common.ClassificationBean;
import psdi.webclient.beans.common.SelectMoreCIsBean;
import psdi.webclient.beans.servicedesk.SearchBean;
import psdi.webclient.beans.servicedesk.TableBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusPAssetCatAppBean extends AssetCatAppBean {

  public PlusPAssetCatAppBean() {
  }

  public int returnwithvalue() throws MXException, RemoteException {
	    MboRemote clmbo = getMbo();
	    // With no selected classification, nothing is returned to the caller.
	    if (clmbo == null) {
	      return returnnovalue();
	    }
	    AppInstance inst = sessionContext.getPreviousApp();
	    String attribute = null;
	    if (inst != null) {
	      DataBean cb = inst.getAppLinkBean();
	      // Acts only when the previous app has a link bean and saveYesNoCheck passes; otherwise
	      // it returns 1 without leaving the app.
	      if (saveYesNoCheck() && cb != null) {
	        attribute = cb.getReturnAttribute();
	        // This match is case-sensitive, unlike the CLASSIFICATION check below. Each listed
	        // bean type gets the same ancestor query on classstructureid plus its own
	        // updateClassstructure call with the hierarchy path.
	        if (attribute.equals("CLASSSTRUCTURE.HIERARCHYPATH")) {
	          String hierPath = clmbo.getString("HIERARCHYPATH");
	          if (cb instanceof ClassificationBean) {
	            cb.setQbe("CLASSANCESTOR.ancestor", clmbo
	                .getString("classstructureid"));
	            ((ClassificationBean) cb).updateClassstructure(hierPath);
	          } else if (cb instanceof TableBean) {
	            cb.setQbe("CLASSANCESTOR.ancestor", clmbo
	                .getString("classstructureid"));
	            ((TableBean) cb).updateClassstructure(hierPath);
	          } else if (cb instanceof SelectMoreAssetsMoveBean) {
	            cb.setQbe("CLASSANCESTOR.ancestor", clmbo
	                .getString("classstructureid"));
	            ((SelectMoreAssetsMoveBean) cb).updateClassstructure(hierPath);
	          } else if (cb instanceof SelectMoreCIsBean) {
	            cb.setQbe("CLASSANCESTOR.ancestor", clmbo
	                .getString("classstructureid"));
	            ((SelectMoreCIsBean) cb).updateClassstructure(hierPath);
	          } else if (cb instanceof PlusPPriceBkItemBean) {
	            cb.setQbe("CLASSANCESTOR.ancestor", clmbo
	                .getString("classstructureid"));
	            ((PlusPPriceBkItemBean) cb).updateClassstructure(hierPath);
	          } else {
	            return super.returnwithvalue();
	          }
	        } else if (cb.getReturnAttribute().equalsIgnoreCase("CLASSIFICATION")) {
	          String hierPath = clmbo.getString("HIERARCHYPATH");
	          // Only a SearchBean receives the hierarchy path in its classification field; other
	          // beans fall back to the inherited return.
	          if (cb instanceof SearchBean) {
	            ((SearchBean) cb).setValue("classification", hierPath);
	          }
                  else {
	            return super.returnwithvalue();
	          }
	        } else {
	          // After uppercasing, any other attribute containing .HIERARCHYPATH goes to the
	          // inherited return.
	          String otherAttribute = attribute.toUpperCase();
	          if (otherAttribute.indexOf(".HIERARCHYPATH") != -1) {
	            return super.returnwithvalue();
	          } else if (returnForNonHierarchyPath(otherAttribute, cb)) {
	            // need to do nothing
	          } else {
	            return super.returnwithvalue();
	          }
	        }
	        // Reached only when one of the branches above set the value itself.
	        clientSession.queueEvent(new WebClientEvent("applinkreturn", inst
	            .getId(), null, clientSession));
	        clientSession.popApp();
	        inst.setAppLinkBean(null);
	      }
	    }
	    return 1;
	  }

/**
 * Writes the selected record's classstructureid into the linking bean for three classstructure
 * attributes and reports whether it did so. For example, CLASSSTRUCTURE.DESCRIPTION maps to the
 * field description, and that field receives the classstructureid value.
 */
private boolean returnForNonHierarchyPath(String returnAttr, DataBean cb)
throws MXException, RemoteException {
boolean returnedValue = false;
int index = returnAttr.indexOf(".");
// An attribute with no dot returns false at once.
if (index == -1) {
return returnedValue;
}
String structureValue = null;
// Attributes other than the three listed leave structureValue null, and no value is set for them.
if (returnAttr.equalsIgnoreCase("CLASSSTRUCTURE.classstructureid")) {
structureValue = "classstructureid";
}
else if (returnAttr.equalsIgnoreCase("CLASSSTRUCTURE.HYERARCHYPATH")) {
structureValue = "hyerarchypath";
}
else if (returnAttr.equalsIgnoreCase("CLASSSTRUCTURE.DESCRIPTION")) {
structureValue = "description";
}
if (structureValue == null) {
return returnedValue;
}

BoundComponentInstance returnComponent = (BoundComponentInstance) cb
.getReturnComponent();
// Without a return component nothing is set, and false sends the caller to the inherited return.
if (returnComponent != null) {
String returnValue = getMbo().getString("classstructureid");
// A query field gets the value as a QBE filter, a default field gets it as its default, and any
// other field gets it as its value; the component is then marked valid.
if (returnComponent.isQuery()) {
cb.setQbe(structureValue, returnValue);
}
else {
if (returnComponent.isDefault()) {
cb.setDefaultValue(structureValue, returnValue);
}
else {
cb.setValue(structureValue, returnValue);
}
}
returnComponent.setDataValid(true);
returnedValue = true;
}
return returnedValue;
}

}
