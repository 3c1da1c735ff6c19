// Stand-in for the scheduling add-on's service (SCHEDULER in stubs.reg), which its servlet asks for the server's
// time, a project's Gantt model, the screens' information and availabilities. The stand-in has the server's
// time; the add-on's scheduling engine that builds the models is not here, so it refuses the rest.
package com.ibm.tivoli.maximo.skd.service;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SKDAppService extends AppService implements SKDAppServiceRemote
{
    public Date getServerDate() throws MXException, RemoteException
    {
        return getMXServer().getDate();
    }

    private static MXException noEngine(String what)
    {
        return new MXApplicationException("skd", "noscheduler", new Object[] {what});
    }

    public com.ibm.tivoli.maximo.skd.model.ISKDAvailability getAvailabilities(UserInfo user, String[] params) throws MXException
    {
        throw noEngine("availability");
    }

    public com.ibm.tivoli.maximo.skd.model.ISKDItemAvailability getItemAvailabilities(UserInfo user, String[] params) throws MXException
    {
        throw noEngine("itemavailability");
    }

    public ilog.views.gantt.IlvGanttModel getModel(UserInfo user, String projectId) throws MXException
    {
        throw noEngine("project");
    }

    public SKDAppServiceBeanRemote getSKDAppServiceBean(UserInfo user) throws MXException
    {
        throw noEngine("bean");
    }

    public com.ibm.tivoli.maximo.skd.model.ISKDUIInfo getSKDUIInfo(UserInfo user, String appName) throws MXException
    {
        throw noEngine("uiinfo");
    }

    public Object performSkdAction(String action, UserInfo user, String projectId, Object data, boolean save, SKDAppServiceBeanRemote bean) throws MXException
    {
        throw noEngine(action);
    }
}
