/*
 * Dialog bean that registers a new KVM save/restore repository. createKVMRepository reads the
 * name, saved-image directory and target system from the dialog's record and rejects the request
 * if any of them is empty. Otherwise it builds an image-library-kvm-repository element with a
 * repository-location child and passes it to invokeDcmInsertNew. A non-null result writes the name
 * to KVM_SAVE_REPOSITORY_NAME on the application's main record, and the view is then refreshed and
 * the dialog closed.
 */
package com.ibm.ism.pmtsamcfg.dialogs;

import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfoStatic;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class CreateNewKVMRepositoryBean extends DataBean
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
			"5724-W78\n" +
			"(C) Copyright IBM Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  private static final Class CLASS = ExportVrpoolsDataBean.class;
  private static final String LOGGER = "maximo.application.pmzhb";
  
  public int dialogok() throws MXException
  {
    return 1;
  }

  public int dialogcancel() throws MXException
  {
    return 1;
  }

  public int createKVMRepository() throws MXException
  {
  	try
  	{
      MboSetRemote vcSet = getMboSet();
      MboRemote vcRemoteParent = app.getAppBean().getMbo(); // the pool shown, not the first listed
      if (vcSet != null)
      {
        MboRemote vcRemote = getMbo(); // the dialog's record: the pool shown
        if (vcRemote != null && vcRemoteParent != null)
        {
              TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
              
  	          String whatToInsert;
              String missingMandatoryFields="";
              String repoName  = vcRemote.getString("KVM_REPOSITORY_NAME");
              String savedImageLocation  = vcRemote.getString("KVM_SAVED_IMAGE_LOCATION"); 
              String hostComputer = vcRemote.getString("KVM_TARGET_SYSTEM_SAVE_RESTORE");
              
              // A field that is null or empty adds its attribute title and " \n" to
              // missingMandatoryFields, so all missing fields are reported in one message.
              // Example: with the name and host empty, the text is the name title, " \n", the host
              // title, " \n".
              if (repoName==null || repoName.equals("")) {
                 MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("KVM_REPOSITORY_NAME"); 
                 missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
               }
               if (savedImageLocation==null || savedImageLocation.equals("")) {
                 MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("KVM_SAVED_IMAGE_LOCATION");
                 missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
               }
               if (hostComputer==null || hostComputer.equals("")) {
                 MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("KVM_TARGET_SYSTEM_SAVE_RESTORE");
                 missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
               }
               if (missingMandatoryFields.length() > 0) {
                 // Thrown before invokeDcmInsertNew, so nothing is created and the dialog-close
                 // event below is not sent.
                 throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[]{missingMandatoryFields});
               }
               // KVM Save type 
               whatToInsert = "<image-library-kvm-repository name=\""+escapeXml(repoName)+
                   "\" is-device-model=\"Libvirt Synchronize Repository\" " +
                   "authentication-required=\"false\" " +
                   "object-description=\"" + escapeXml(repoName) + "\" " +
                   "master-images-supported=\"true\" " +
                   "master-images-enabled=\"false\" " +
                   "instance-images-supported=\"true\" " +
                   "instance-images-enabled=\"false\" " +
                   "clone-images-supported=\"true\" " +
                   "clone-images-enabled=\"true\">" +
                     "<repository-location managed-system-name=\"" + escapeXml(hostComputer) +"\" " +
                                          "directory=\"" + escapeXml(savedImageLocation) +"\"/>" +
                   "</image-library-kvm-repository>";

              // The parameters carry the unescaped name, used for both name and
              // object-description.
              Map<String, String> params = new HashMap<String, String>(2);
              params.put("name", repoName);
              params.put("object-description", repoName);
              if  (invocation.invokeDcmInsertNew(whatToInsert, params) != null) {
                  // The result goes to KVM_SAVE_REPOSITORY_NAME on the main record, a different
                  // attribute from the dialog's KVM_REPOSITORY_NAME.
                  vcRemoteParent.setValue("KVM_SAVE_REPOSITORY_NAME",repoName);
              } 
              app.getAppBean().fireStructureChangedEvent();    // Refresh the application view
              WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        }// end if
      }// endif

  	}// end try
  	catch (RemoteException e){
  		e.printStackTrace();
  		// The RemoteException is printed and passed to handleRemoteException; the method returns 1
  		// either way.
  		handleRemoteException(e);
  	}

    return 1;
  }

  // escapes a value for use inside an XML attribute
  private static String escapeXml(String value)
  {
    if (value == null)
      return null;
    // "&" is replaced first so the entities produced by the later replacements stay intact; a null
    // value passes through unchanged.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
  }
}
