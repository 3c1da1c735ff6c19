package com.ibm.ism.pmtsamcfg.dialogs;

import com.ibm.ism.pmtsamcfg.PMRDPVRPMboSetRemote;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.UploadFile;

/**
 * A MXServer DataBean extension which imports an uploaded trust certificate.
 */
public class ImportCertificateDataBean extends DataBean
{

  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
      + "(C) Copyright IBM Corp. 2010\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private static final Class CLASS = ImportCertificateDataBean.class;
  private static final String LOGGER = "maximo.application.pmzhb";

  /**
   * Reads the whole content of a stream
   * 
   * @param in
   *          file to read.(InputStream)
   */
  private static byte[] fullStream(final InputStream in) throws IOException
  {
    final DataInputStream dis = new DataInputStream(in);
    // The buffer is sized by available(), which for a ByteArrayInputStream is the count of unread
    // bytes, so this reads the whole content; an empty stream yields an empty array.
    byte[] bytes = new byte[dis.available()];
    dis.readFully(bytes);
    return bytes;
  }

  /**
   * execute application calls business logic for importing the certificate; errors are shown in a message box.
   * Always returns 1.
   */

  public int execute() throws MXException, RemoteException
  {
    if (!this.clientSession.hasLongOpStarted())
    {
    }
    // restore sessionContext if necessary
    if (this.clientSession.runLongOp(this, "execute"))
    {
      /*
       * start execute code
       */
      final UploadFile file = (UploadFile) this.app.get("importfile");
      final String fileName = file.getFullFileName();

      if (fileName == null || fileName.equals(""))
      {
        this.clientSession.showMessageBox("ctjzh", "CTJZH2021I", new String[] {});
      }
      else
      {
        ByteArrayInputStream byteArrayInputStream = null;

        try
        {
          final ByteArrayOutputStream byteArrayOutputStream = file.getFileOutputStream();
          // The upload's bytes are handed on as they are, so a binary (DER) certificate stays intact.
          byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        }
        catch (final Exception e)
        {
          this.clientSession.showMessageBox("ctjzh", "CTJZH2007E", new String[] { fileName });
          // A null stream marks a read failure, so the import below is skipped after the error
          // box.
          byteArrayInputStream = null;
        }
        
        if (byteArrayInputStream != null) 
        {
          try
          {
            // The parent's name is used as the default alias
            final MboRemote parentMbo = this.parent.getMbo();
            // The parent record's NAME becomes the alias offered for the certificate.
            String defaultAlias = parentMbo.getString("NAME");
            final MXSession session = this.getMXSession();
            final PMRDPVRPMboSetRemote mboSetRemote = (PMRDPVRPMboSetRemote) this.app.getAppBean().getMboSet();
            final String cacertsLocation = mboSetRemote.importCertificate(session, fullStream(byteArrayInputStream), fileName, defaultAlias);

            // Remember the name of the imported file
            final MboRemote firstMbo = parentMbo; // the pool shown, whose name is the alias, not the first listed
            firstMbo.setValue("VM_TRUST_CERTIFICATE", fileName);

            this.clientSession.showMessageBox("ctjzh", "CTJZH2013I", new String[] { fileName , cacertsLocation});
            // Force the app screen to refresh
            final DataBean appBean = this.app.getAppBean();
            // All three events are fired so the application screen shows the new file name.
            appBean.fireChildChangedEvent();
            appBean.fireDataChangedEvent();
            appBean.fireStructureChangedEvent();

          }
          catch (final MXApplicationException mxe)
          {
            String[] params = null;

            // Parameters are passed on only when they are a String array; otherwise the message
            // box gets null.
            if ((mxe.getParameters()) instanceof String[])
            {
              params = (String[]) mxe.getParameters();
            }

            this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(), mxe.getErrorGroup(), mxe.getErrorKey(),
                params);
          }
          catch (final Exception e)
          {
            // Unexpected error
            this.clientSession.showMessageBox("ctjzh", "CTJZH2009E", new String[] { e.toString(), fileName, e.getMessage() });
          }
        }
      }

      /*
       * end execute code
       */
    }
    if (this.clientSession.hasLongOpCompleted())
    {
    }

    // The return value does not depend on success or failure; errors surface only as message
    // boxes.
    return 1;
  }

}
