/*
 * Dialog bean that registers a new KVM instance-image repository. createKVMInstanceRepository
 * takes the name from the current record of the dialog's set and builds an
 * image-library-kvm-repository element with the device model "Libvirt Synchronize Repository" and
 * the fixed description KVMInstanceImageRepository. It passes the element to invokeDcmInsertNew,
 * and a non-null result writes the name to KVM_INSTANCE_REPOSITORY_NAME on the application's main
 * record. The view is then refreshed and the dialog closed, whatever the result.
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

public class CreateNewKVMInstanceRepositoryBean extends DataBean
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

  public int createKVMInstanceRepository() throws MXException
  {
  	try
  	{
      MboSetRemote vcSet = getMboSet();
      MboRemote vcRemoteParent = app.getAppBean().getMbo(); // the pool shown, not the first listed
      if (vcSet != null)
      {
        // The name comes from the set's current record, read directly from vcSet.
        MboRemote vcRemote = vcSet.getMbo();
        if (vcRemote != null && vcRemoteParent != null)
        {
              TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
               // KVM Instance type 
              //   <image-library-kvm-repository name="repository_name" authentication-required="false" 
              //    object-description="repository_name" master-images-supported="true|false" 
              //    master-images-enabled="true|false" instance-images-supported="true|false" 
              //    instance-images-enabled="true|false" clone-images-supported="true|false" 
              //    clone-images-enabled="true|false" is-device-model="repository_device_model" />

              String repoName  = vcRemote.getString("KVM_INSTANCE_REPOSITORY_NAME");
            
              // Unlike the save-type KVM repository, master and clone images are disabled here and
              // only instance images are enabled; there is no repository-location child, so no
              // directory or host is needed.
              String whatToInsert = "<image-library-kvm-repository name=\""+escapeXml(repoName)+
     "\" is-device-model=\"Libvirt Synchronize Repository\" " +
     "authentication-required=\"false\" " +
     "object-description=\"KVMInstanceImageRepository\" " +
     "master-images-supported=\"true\" " +
     "master-images-enabled=\"false\" " +
     "instance-images-supported=\"true\" " +
     "instance-images-enabled=\"true\" " +
     "clone-images-supported=\"true\" " +
     "clone-images-enabled=\"false\"></image-library-kvm-repository>";


              Map<String, String> params = new HashMap<String, String>(2);
              params.put("name", repoName);
              // The description parameter matches the fixed object-description attribute, not the
              // name.
              params.put("object-description", "KVMInstanceImageRepository");
              // A null result skips the update of the main record, but the refresh and dialog
              // close below still run.
              if  (invocation.invokeDcmInsertNew(whatToInsert, params) != null) {
                  vcRemoteParent.setValue("KVM_INSTANCE_REPOSITORY_NAME",repoName);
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
    // "&" is replaced first so later replacements are not escaped twice; for example Tom's becomes
    // Tom&apos;s.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
  }
}
