/*
 * Imports an uploaded vrpool properties file as a long operation. It reads the upload stored under
 * "importfile", passes its bytes to importVrpools on the app bean's mbo set, and then reads the
 * static counters and names on VrpoolBusinessLogic to choose one of four result messages. Those
 * fields are read only after importVrpools returns, so they must hold that import's results by
 * then. After the message, the results table is reset and redrawn. Any failure is reported in a
 * message box, never thrown.
 */
package com.ibm.ism.pmtsamcfg.dialogs;

import com.ibm.ism.pmtsamcfg.PMRDPVRPMboSetRemote;
import com.ibm.ism.pmtsamcfg.VrpoolBusinessLogic;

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
 * A MXServer DataBean extension which imports an uploaded vrpool properties file.
 */
public class ImportVrpoolsDataBean extends DataBean
{

  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
      + "(C) Copyright IBM Corp. 2010\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private static final Class CLASS = ImportVrpoolsDataBean.class;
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
    // For the ByteArrayInputStream passed in, available() equals the remaining byte count, so the
    // whole upload is read.
    byte[] bytes = new byte[dis.available()];
    dis.readFully(bytes);
    return bytes;
  }

  /**
   * execute application calls business logic for importing the vrpools; errors are shown in a message box.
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

      // A null or empty name shows CTJZH2021I, and no import is attempted.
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
          // The upload is decoded and re-encoded through a String using the platform default
          // charset.
          final String contents = byteArrayOutputStream.toString();
          
          byteArrayInputStream = new ByteArrayInputStream(contents.getBytes());
        }
        catch (final Exception e)
        {
          // Reading the upload failed. The null stream skips the import below.
          this.clientSession.showMessageBox("ctjzh", "CTJZH2007E", new String[] { fileName });
          byteArrayInputStream = null;
        }
        
        if (byteArrayInputStream != null) 
        {
          try
          {
            final MXSession session = this.getMXSession();
            final PMRDPVRPMboSetRemote mboSetRemote = (PMRDPVRPMboSetRemote) this.app.getAppBean().getMboSet();
            // The counters and names read below are the ones present on VrpoolBusinessLogic once
            // this call returns.
            mboSetRemote.importVrpools(session, fullStream(byteArrayInputStream), fileName);

            // Loaded 0 and skipped 0 shows CTJZH2010I. Loaded 0 and skipped more than 0 shows
            // CTJZH2016I. Loaded more than 0 and skipped 0 shows CTJZH2011I, with the count and
            // the names. Both more than 0 shows CTJZH2017I, which also carries the skipped count.
            if (VrpoolBusinessLogic.loadedItemsCount == 0)
            {
              if (VrpoolBusinessLogic.skippedItemsCount == 0)
              {
                this.clientSession.showMessageBox("ctjzh", "CTJZH2010I", new String[] { fileName });
              }
              else
              {
                this.clientSession.showMessageBox("ctjzh", "CTJZH2016I", new String[] { fileName });
              }
            }
            else
            {
              // Remember the name of the imported file
              // The file name is recorded only when at least one pool was loaded.
              final MboRemote shownMbo = this.app.getAppBean().getMbo(); // the pool shown, not the first listed
              // The file name is written only in this branch, so an import that loads nothing
              // leaves the recorded name unchanged.
              shownMbo.setValue("VRPOOL_PROPERTIES_FILENAME", fileName);

              // Give user some feedback
              String names = new String("\n");
              // The list starts with one newline, and each name adds another before itself. For
              // loaded names A and B the parameter is "\n\nA\nB", which leaves a blank line before
              // the list.
              for (int i = 0; i < VrpoolBusinessLogic.loadedItemNames.length; i++)
              {
                names += "\n";
                names += VrpoolBusinessLogic.loadedItemNames[i];
              }

              if (VrpoolBusinessLogic.skippedItemsCount == 0)
              {
                this.clientSession.showMessageBox("ctjzh", "CTJZH2011I", new String[] { fileName,
                    String.valueOf(VrpoolBusinessLogic.loadedItemsCount), names });
              }
              else
              {
                this.clientSession.showMessageBox("ctjzh", "CTJZH2017I", new String[] { fileName,
                    String.valueOf(VrpoolBusinessLogic.loadedItemsCount), names,
                    String.valueOf(VrpoolBusinessLogic.skippedItemsCount) });
              }
            }
            // Force the app screen to refresh
            this.app.getResultsBean().reset();
            // Reset and refresh run after any of the four messages, so the list shows the pools as
            // they are after the import. They are skipped when an exception was caught.
            this.app.getResultsBean().refreshTable();

          }
          catch (final MXApplicationException mxe)
          {
            // Only a String[] of parameters is passed on. Otherwise the message is shown with null
            // parameters.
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

    return 1;
  }

}
