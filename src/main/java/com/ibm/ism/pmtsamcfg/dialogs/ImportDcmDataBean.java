/*
 * Imports an uploaded DCM XML file as a long operation. It reads the upload stored in the app
 * under "importfile", hands its bytes and name to importDcmXml on the app bean's mbo set, and
 * reports the outcome in message boxes. Progress text goes into the "status" field of the current
 * record through setStatus, and refreshStatus pushes that field back to the dialog. Failures
 * inside the long operation are caught and shown as messages, and execute returns 1 on every path
 * that completes.
 */
package com.ibm.ism.pmtsamcfg.dialogs;

import com.ibm.ism.pmtsamcfg.PMRDPVRPMboSetRemote;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.UploadFile;

public class ImportDcmDataBean extends DataBean
{

  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
      + "(C) Copyright IBM Corp. 2010\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private static final Class CLASS = ImportDcmDataBean.class;
  private static final String LOGGER = "maximo.application.pmzhb";

  /**
   * Reads the whole content of a stream
   * 
   * @param in file to read.(InputStream)
   */
  private static byte[] fullStream(final InputStream in) throws IOException
  {
    final DataInputStream dis = new DataInputStream(in);
    // With the ByteArrayInputStream that execute passes, available() is the count of unread bytes,
    // so the array holds the whole upload. An empty upload gives an empty array.
    byte[] bytes = new byte[dis.available()];
    dis.readFully(bytes);
    return bytes;
  }

  /**
   * execute application calls business logic for importing the DCM XML; errors are shown in a message box. Always returns 1.
   */

  public int execute() throws MXException, RemoteException
  {
    if (!this.clientSession.hasLongOpStarted())
    {
      // Only on the first pass, before the long operation starts.
      this.setStatus("started...");
    }
    // The name starts as a placeholder so that the Throwable handler below has something to show
    // if the failure comes before the upload's name is read.
    String fileName = "<null>";
    // The import body runs only when runLongOp returns true. The method returns 1 either way.
    if (this.clientSession.runLongOp(this, "execute"))
    {
      try
      {
        /*
         * start execute code
         */
        final UploadFile file = (UploadFile) this.app.get("importfile");
        fileName = file.getFullFileName();

        // A null or empty name shows CTJZH2021I, and nothing is imported.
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
            // The bytes go through a String, decoded and then re-encoded with the platform default
            // charset, before they are handed on.
            final String contents = byteArrayOutputStream.toString();

            byteArrayInputStream = new ByteArrayInputStream(contents.getBytes());
          }
          catch (final Exception e)
          {
            // The null stream left here makes the import step below be skipped.
            this.clientSession.showMessageBox("ctjzh", "CTJZH2007E", new String[] { fileName });
            byteArrayInputStream = null;
          }

          if (byteArrayInputStream != null)
          {
            try
            {
              this.setStatus("loading " + fileName + "...");
              final MXSession session = this.getMXSession();
              final PMRDPVRPMboSetRemote mboSetRemote = (PMRDPVRPMboSetRemote) this.app.getAppBean().getMboSet();
              // The whole upload, read by fullStream, is passed with its file name. Success shows
              // CTJZH2012I and sets the status to "ready.".
              mboSetRemote.importDcmXml(session, fullStream(byteArrayInputStream), fileName);

              this.clientSession.showMessageBox("ctjzh", "CTJZH2012I", new String[] { fileName });
              this.setStatus("ready.");

            }
            catch (final MXApplicationException mxe)
            {
              // The exception's parameters are passed on only when they are a String[]. Otherwise
              // params stays null, and the message still uses the exception's own group and key.
              String[] params = null;

              if ((mxe.getParameters()) instanceof String[])
              {
                params = (String[]) mxe.getParameters();
              }

              this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(), mxe.getErrorGroup(), mxe.getErrorKey(),
                  params);
            }
            catch (final Exception e)
            {
              this.clientSession.showMessageBox("ctjzh", "CTJZH2009E", new String[] { e.toString(), fileName, e.getMessage() });
            }
          }
        }

        /*
         * end execute code
         */
      }
      catch (final Throwable t)
      {
        // Any Throwable not handled above, Errors included, is printed to both standard error and
        // standard output and then reported with CTJZH2009E.
        t.printStackTrace();
        t.printStackTrace(System.out);
        this.clientSession.showMessageBox("ctjzh", "CTJZH2009E", new String[] { t.toString(), fileName, t.getMessage() });
      }
    }
    if (this.clientSession.hasLongOpCompleted())
    {
    }
    return 1;
  }

  /**
   * Refresh the status shown in the dialog.
   */
  public int refreshStatus() throws MXException, RemoteException
  {
    // The value read here is discarded. The data-changed event and the queued refresh make the
    // dialog redraw the status that setStatus wrote.
    final MboRemote mboRemote = this.getMbo();
    mboRemote.getString("status");
    this.fireDataChangedEvent();
    this.sessionContext.queueRefreshEvent();
    return 1;
  }

  /**
   * Stores the message as the status of the pool shown (a nonpersistent field, set without access checks).
   * 
   * @param msg
   * @throws MXException
   * @throws RemoteException
   */
  protected void setStatus(final String msg) throws MXException, RemoteException
  {
    // When the bean has no current record, the message is dropped.
    final MboRemote pool = this.getMbo();
    if (pool != null)
      pool.setValue("status", msg, 11L);
  }
}
