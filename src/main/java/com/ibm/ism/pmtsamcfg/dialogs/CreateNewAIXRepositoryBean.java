/*
 * Dialog bean that registers a new AIX image repository. createAIXRepository reads the repository
 * name, saved-image directory and target system from the dialog's record and builds an
 * image-library-powervm-repository XML element from them, escaped with escapeXml. It passes that
 * element, with name and description parameters, to invokeDcmInsertNew. A non-null result writes
 * the name to AIX_SAVE_REPOSITORY_NAME on the application's main record. Either way the view is
 * refreshed and the dialog is closed.
 */
package com.ibm.ism.pmtsamcfg.dialogs;

import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class CreateNewAIXRepositoryBean extends DataBean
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

  public int createAIXRepository() throws MXException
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
        			// create-time is the current time in milliseconds since the epoch, written as
        			// a plain number.
        			long nowLong = System.currentTimeMillis();
              String repoName  = vcRemote.getString("AIX_REPOSITORY_NAME");
              String savedImageLocation  = vcRemote.getString("AIX_SAVED_IMAGE_LOCATION"); 
              String hostComputer = vcRemote.getString("AIX_TARGET_SYSTEM_SAVE_RESTORE");
              
               // All flag attributes are fixed: authentication off, and master, instance and clone
               // images all supported and enabled; created-by is always MAXADMIN. The
               // repository-location child ties the directory to the managed system.
               String whatToInsert = "<image-library-powervm-repository " + 
                                      "name=\"" + escapeXml(repoName)  + "\" "+
                                      "authentication-required=\"false\" " +
                                      "create-time=\"" + nowLong + "\" "+
                                      "created-by=\"MAXADMIN\" " +
                                      "master-images-supported=\"true\" " +
                                      "master-images-enabled=\"true\" " +
                                      "instance-images-supported=\"true\" " +
                                      "instance-images-enabled=\"true\" " +
                                      "clone-images-supported=\"true\" "+
                                      "clone-images-enabled=\"true\">" +
                                        "<repository-location managed-system-name=\"" + escapeXml(hostComputer) +"\" " +
                                                             "directory=\"" + escapeXml(savedImageLocation) +"\"/>" +
                                      "</image-library-powervm-repository>";
              // The parameters carry the raw, unescaped name, used both as name and as
              // object-description.
              Map<String, String> params = new HashMap<String, String>(2);
              params.put("name", repoName);
              params.put("object-description", repoName);
              // A non-null result counts as success. A null result leaves the main record
              // unchanged, but the refresh and dialog close below still happen.
              if  (invocation.invokeDcmInsertNew(whatToInsert, params) != null) {
                  vcRemoteParent.setValue("AIX_SAVE_REPOSITORY_NAME",repoName);
              } 
              app.getAppBean().fireStructureChangedEvent();    // Refresh the application view
              WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        }// end if
      }// endif

  	}// end try
  	catch (RemoteException e){
  		// The RemoteException is printed and passed to handleRemoteException; the method returns 1
  		// either way.
  		e.printStackTrace();
  		handleRemoteException(e);
  	}

    return 1;
  }

  // escapes a value for use inside an XML attribute
  private static String escapeXml(String value)
  {
    if (value == null)
      return null;
    // "&" is replaced first so the ampersands added by the later replacements are not escaped
    // again; for example a<b"c becomes a&lt;b&quot;c. A null input is returned as null, which
    // string concatenation renders as "null".
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
  }
}
