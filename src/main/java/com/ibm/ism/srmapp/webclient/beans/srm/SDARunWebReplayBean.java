/*
 * Opens the web replay utility page for the scenario whose id is stored in the wr_scenarioid field
 * of the current application's main record.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

public class SDARunWebReplayBean extends AppBean
{
  public SDARunWebReplayBean()
  {
  }

  public int RUNWEBREPLAYSCENARIO() throws MXException, RemoteException
  {
	WebClientSession webClientSession = clientSession;
	AppInstance app = (AppInstance)webClientSession.getCurrentApp();
	Object solutionMbo = app.getAppBean().getMbo();
	int wrScenarioId = ((MboRemote)solutionMbo).getInt("wr_scenarioid");
	// For a scenario id of 42, the result is ".../webreplay.jsp?scenario=42&".
	String cmd = "/maximo/webclient/utility/webreplay.jsp?scenario=" + wrScenarioId + "&";
	app.openURL(cmd,false);
	return 1;
  }
}
