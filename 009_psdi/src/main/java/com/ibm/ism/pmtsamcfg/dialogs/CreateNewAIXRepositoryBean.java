/*
 * Creates an image repository from a dialog and records it on the main application record.
 * createAIXRepository reads the repository name, saved-image directory and target system from the
 * dialog's current record. It builds an XML element for a PowerVM image library repository and
 * passes it, with name and description parameters, to a TPM invocation that inserts a new object.
 * It then writes the name and directory onto the main application bean's record, saves, fires a
 * structure-changed event and closes the dialog. A RemoteException is printed and handed to
 * handleRemoteException, and the method returns 1 on every path.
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
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp" + "\n" +  //$NON-NLS-1$//$NON-NLS-2$
        "5724-W78" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        "(C) Copyright Example Corp. 2010" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        "All Rights Reserved" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        "US Government Users Restricted Rights - Use, duplication or" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
        " disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    
    private static final Class CLASS = ExportVrpoolsDataBean.class;
    private static final String LOGGER= "maximo.application.pmzhb"; //$NON-NLS-1$
    
    /**
     * Returns 1 without reading or saving anything; the dialog's values are only acted on through
     * createAIXRepository.
     */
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
        try {
            MboSetRemote vcSet = getMboSet();
            // The repository name and directory are read from the dialog's record and written to the
            // pool shown (the same record), not to the first record of the main application set.
            MboRemote vcRemoteParent = app.getAppBean().getMbo();
            // If the dialog's set, its current record or the main application record is null,
            // nothing is inserted or saved and no close event is sent, yet 1 is still returned.
            if (vcSet != null) {
                MboRemote vcRemote = getMbo();
                if (vcRemote != null && vcRemoteParent!= null) {
                    
                    TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
                    // The create-time attribute is the current epoch time in milliseconds, for
                    // example 1300000000000.
                    long nowLong = System.currentTimeMillis();
                    
                    String repoName = vcRemote.getString("AIX_REPOSITORY_NAME");
                    String savedImageLocation = vcRemote.getString("AIX_SAVED_IMAGE_LOCATION");
                    String hostComputer = vcRemote.getString("AIX_TARGET_SYSTEM_SAVE_RESTORE");
                    
                    // The three user-entered values are escaped before being placed between double
                    // quotes; every other attribute is fixed text. If a value is null, the escape
                    // returns null and string concatenation writes the text "null" into the
                    // attribute.
                    final String whatToInsert = "<image-library-powervm-repository name=\"" + escapeXmlAttribute(repoName) + "\" authentication-required=\"false\" create-time=\"" + nowLong + "\" created-by=\"MAXADMIN\" master-images-supported=\"true\" master-images-enabled=\"true\" instance-images-supported=\"true\" instance-images-enabled=\"true\" clone-images-supported=\"true\" clone-images-enabled=\"true\"><repository-location managed-system-name=\"" + escapeXmlAttribute(hostComputer) + "\" directory=\"" + escapeXmlAttribute(savedImageLocation) + "\"/></image-library-powervm-repository>"; 
                    // Both parameters carry the unescaped repository name; the capacity of 2
                    // matches the two entries.
                    Map<String, String> params = new HashMap<String,String>(2);
                    params.put("name", repoName); // the object name
                    params.put("object-description", repoName);
                    
                    // The repository name is stored only when the insert returns a non-null
                    // result, while the directory below is written and saved either way.
                    if (invocation.invokeDcmInsertNew(whatToInsert, params) != null) {
                        vcRemoteParent.setValue("AIX_SAVE_REPOSITORY_NAME", repoName);
                    }
                    vcRemoteParent.setValue("BACKUP_DIRECTORY_NAME", savedImageLocation);
                    // The main record is saved before the structure-changed event and the dialog
                    // close event are sent.
                    app.getAppBean().save();
                    // reload the repositories
                    
                    app.getAppBean().fireStructureChangedEvent();
                    
                    // Close the dialog
                    WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));  //$NON-NLS-1$
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // After this handling the method still falls through to return 1.
            handleRemoteException(e);
        }
        
        return 1;
       
    }

    // Escapes a value for use inside a double-quoted XML attribute
    private static String escapeXmlAttribute(String value)
    {
        // Null in gives null out; an empty string gives an empty string.
        if (value == null) return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only these five characters are replaced, for example a"b&c becomes a&quot;b&amp;c;
            // all others are copied unchanged.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
