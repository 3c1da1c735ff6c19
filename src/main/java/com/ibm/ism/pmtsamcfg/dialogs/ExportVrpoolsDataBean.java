/*
 * Dialog bean that writes the application's pool set to a file whose path the user typed into
 * TEMP_FILENAME. execute does its work inside clientSession.runLongOp. It opens a FileOutputStream
 * at that path, hands it to exportVrpools on the main application bean's set, closes the stream,
 * and reports success or failure in a message box. dialogok and dialogcancel return 1 without
 * further work.
 */
package com.ibm.ism.pmtsamcfg.dialogs;

import com.ibm.ism.pmtsamcfg.PMRDPVRPMboSetRemote;

import java.io.File;
import java.io.FileOutputStream;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;

public class ExportVrpoolsDataBean extends DataBean
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
			"5724-W78\n" +
			"(C) Copyright IBM Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  private static final Class CLASS = ExportVrpoolsDataBean.class;
  private static final String LOGGER = "maximo.application.pmzhb";

  public int execute() throws MXException, RemoteException
  {
    if (clientSession.hasLongOpStarted() == false)
    {
    }
    // The export runs only when runLongOp returns true.
    if (clientSession.runLongOp(this, "execute"))
    {
      MboSetRemote vcSet = this.mboSetRemote;
      if (vcSet != null)
      {

        MboRemote vcRemote = getMbo(); // the dialog's record: the pool shown, whose file name was typed
        if (vcRemote != null)
        {
          String fileName = vcRemote.getString("TEMP_FILENAME");
          // The path is used as typed; a relative path resolves against the server process's
          // working directory.
          File outputFile = new File(fileName);
          try
          {
            MXSession s = getMXSession();
        	// The cast needs the application bean's set to be a PMRDPVRPMboSetRemote; a
        	// ClassCastException would be caught by the generic handler below and shown as
        	// CTJZH2009E.
        	PMRDPVRPMboSetRemote mboSetRemote = (PMRDPVRPMboSetRemote) app.getAppBean().getMboSet();
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            try
            {
              mboSetRemote.exportVrpools(s, fileOutputStream, fileName);
            }
            finally
            {
              // Closing in finally releases the file even when exportVrpools throws.
              fileOutputStream.close();
            }
            clientSession.showMessageBox("ctjzh", "CTJZH2014I", new String[]
                {fileName});
          }
          catch (MXApplicationException mxe)
          {
            // An application error is shown with its own group and key; its parameters are passed
            // on only when they are a String array, otherwise null.
            String[] params = null;
            if (mxe.getParameters() instanceof String[])
              params = (String[]) mxe.getParameters();
            clientSession.showMessageBox(clientSession.getCurrentEvent(), mxe.getErrorGroup(), mxe.getErrorKey(), params);
          }
          catch (Exception e)
          {
            // Any other failure, such as a path that cannot be opened, shows the exception text,
            // the file name and the message.
            clientSession.showMessageBox("ctjzh", "CTJZH2009E", new String[]
                {e.toString(), fileName, e.getMessage()});
          }
        }
        else
        {
          // Shown when the dialog has no current record, so no file name can be read.
          clientSession.showMessageBox("ctjzh", "CTJZH2018I", new String[]
              {});
        }
      }
    }
    if (clientSession.hasLongOpCompleted())
    {
    }
    return 1;
  }

  public int dialogok() throws MXException
  {
    return 1;
  }

  public int dialogcancel() throws MXException
  {
    return 1;
  }

}
