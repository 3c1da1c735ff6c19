package com.ibm.ism.pmrdp.bc.api;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.util.MXException;

/**
 * This object represents the data for a BlueCloud project.
 */
public class BCProject implements Serializable
{
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    private static final Class CLASS = BCProject.class;

    /**
     * Constants
     */
    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$;
    
    /*
    <project
        projectUri = "/cloud/rest/projects/1234"
        serversUri = "/cloud/rest/projects/1234/servers"
        pendingUri ="/cloud/rest/projects/1234/pending">
        <id>1234</id>
        <name>Sales servers</name>
        <description>Servers for distributed sales effort</description>
        <reqServerCount>10</reqServerCount>
        <actServerCount>5</actServerCount>
        <startDate>12-Feb-2010</startDate>
        <endDate>5-Jul-2010</endDate>
        <servers>
          <serverUri>/cloud/rest/serverGroups/1234</serverUri>
          <serverUri>/cloud/rest/servers/1234</serverUri>
        </servers>
      </project>
     */
    public String projectURI;
    public String serversURI;
    public String pendingURI;
    public int projectId; //<id>
    public String projectName;//<name>
    public String projectDescription; //<description>
    public int reqServerCount; //<requested Server Count>
    public int actServerCount; //<active Server Count>
    public Date startDate; //<startDate>
    public Date endDate; //<endDate>
    /**
     * Server URIs as read from the project document; getServers fails while this is null.
     */
    public ArrayList<String> servers; // list of associated server sets
    /**
     * Stays null until set; getBcServers(String) treats null as no servers.
     */
    public List<BCServer> bcServers; //List of servers
    public String state; //state of the project

    /**
     * @return Returns the state.
     */
    public String getState()
    {
        return state;
    }

    /**
     * @param state The state to set.
     */
    public void setState( String state )
    {
        this.state = state;
    }

    /**
     * Default constructor
     * @throws MXException
     * @throws RemoteException
     */
    public BCProject() throws MXException, RemoteException
    {
    }

    /**
     * Constructor with full set of parameters
     * @param parProjectId
     * @param parProjectName
     * @param parProjectDescription
     * @param parReqServerCount
     * @param parActServerCount
     * @param parStartDate
     * @param parEndDate
     * @param parActServers
     */
    public BCProject(int parProjectId, String parProjectName, String parProjectDescription, 
		int parReqServerCount, int parActServerCount, Date parStartDate, Date parEndDate, ArrayList<String> parActServers)
    {
        //	Backend parameters
        this.projectId = parProjectId;
        this.projectName = parProjectName;
        this.projectDescription = parProjectDescription;
        this.reqServerCount = parReqServerCount;
        this.actServerCount = parActServerCount;
        this.startDate = parStartDate;
        this.endDate = parEndDate;
        // The list is stored as given, not copied, so later changes by the caller show up in this
        // project.
        this.servers = parActServers;
    }
    
    /**
     * @return Returns the actServerCount.
     */
    public int getActServerCount()
    {
        return actServerCount;
    }

    /**
     * @param actServerCount The actServerCount to set.
     */
    public void setActServerCount( int actServerCount )
    {
        this.actServerCount = actServerCount;
    }

    /**
     * @return Returns the endDate.
     */
    public Date getEndDate()
    {
        return endDate;
    }

    /**
     * @param endDate The endDate to set.
     */
    public void setEndDate( Date endDate )
    {
        this.endDate = endDate;
    }

    /**
     * @return Returns the projectDescription.
     */
    public String getProjectDescription()
    {
        return projectDescription;
    }

    /**
     * @param projectDescription The projectDescription to set.
     */
    public void setProjectDescription( String projectDescription )
    {
        this.projectDescription = projectDescription;
    }

    /**
     * @return Returns the projectId.
     */
    public int getProjectId()
    {
        return projectId;
    }
    
    /**
     * @param projectId The projectId to set.
     */
    public void setProjectId( int projectId )
    {
        this.projectId = projectId;
    }
    
    /**
     * @return Returns the projectName.
     */
    public String getProjectName()
    {
        return projectName;
    }
    
    /**
     * @param projectName The projectName to set.
     */
    public void setProjectName( String projectName )
    {
        this.projectName = projectName;
    }

    /**
     * @return Returns the reqServerCount.
     */
    public int getReqServerCount()
    {
        return reqServerCount;
    }

    /**
     * @param reqServerCount The reqServerCount to set.
     */
    public void setReqServerCount( int reqServerCount )
    {
        this.reqServerCount = reqServerCount;
    }

    /**
     * @return Returns the startDate.
     */
    public Date getStartDate()
    {
        return startDate;
    }

    /**
     * @param startDate The startDate to set.
     */
    public void setStartDate( Date startDate )
    {
        this.startDate = startDate;
    }

    /**
     * @return Returns the servers.
     */
    public String[] getServers()
    {
        // Throws NullPointerException when no server list was ever set; the returned array is a
        // new array, so changing it leaves the project's list as it was.
        return servers.toArray( new String[ servers.size() ]);
    }

    /**
     * @param servers The servers to set.
     */
    public void setServers( ArrayList<String> servers )
    {
        this.servers = servers;
    }

    /**
     * @return Returns the bcServers.
     */
    public List<BCServer> getBcServers()
    {
        return bcServers;
    }

    /**
     * Returns the server for the given ticket id. 
     * @param ticketId the ticket id
     * @return the server or an empty list if none is found.
     */
    public List<BCServer> getBcServers( String ticketId )
    {
        // A fresh list is returned every time, so callers may change it freely; it is empty, never
        // null, when the project has no servers.
        List<BCServer> result = new ArrayList<BCServer>();
        if ( bcServers == null )
        {
            return result;
        }
        // A server is kept if its ticket id matches the given one, or if it carries the
        // placeholder ticket "0815"; placeholder servers therefore appear in every result, even
        // for a null ticket id.
        for ( BCServer server:bcServers)
        {
            if (ticketId != null && ticketId.equals( server.getTicketId() ) )
            {
                result.add( server );
            }
            else
            {
                //servers without a known ticket carry the placeholder ticket id "0815"
                if (server.getTicketId().equals( "0815" ) )
                {
                    result.add( server );
                }
            }
        }
        return result;
    }

    /**
     * @param bcServers the list of servers to set.
     */
    public void setBcServers( List<BCServer> bcServers )
    {
        // The list is kept by reference; the backendless API adds to and removes from it in place.
        this.bcServers = bcServers;
    }

    /**
     * @return Returns the pendingURI.
     */
    public String getPendingURI()
    {
        return pendingURI;
    }

    /**
     * @param pendingURI The pendingURI to set.
     */
    public void setPendingURI( String pendingURI )
    {
        this.pendingURI = pendingURI;
    }

    /**
     * @return Returns the projectURI.
     */
    public String getProjectURI()
    {
        return projectURI;
    }

    /**
     * @param projectURI The projectURI to set.
     */
    public void setProjectURI( String projectURI )
    {
        this.projectURI = projectURI;
    }

    /**
     * @return Returns the serversURI.
     */
    public String getServersURI()
    {
        return serversURI;
    }

    /**
     * @param serversURI The serversURI to set.
     */
    public void setServersURI( String serversURI )
    {
        this.serversURI = serversURI;
    }
    
    /**
     * toString method
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Prints dates with Date.toString and lists with their own toString, so a null field shows
        // as "null".
        return "projectURI:" + projectURI + "\n" +
                "serversURI:" + serversURI + "\n" +
                "pendingURI:" + pendingURI + "\n" +
                "projectId:" + projectId + "\n" +
                "projectName:" + projectName + "\n" +
                "projectDescription:" + projectDescription + "\n" +
                "reqServerCount:" + reqServerCount + "\n" +
                "actServerCount:" + actServerCount + "\n" +
                "startDate:" + startDate + "\n" +
                "endDate:" + endDate + "\n" +
                "servers: " + servers + "\n" +
                "bcServers:" + bcServers + "\n" +
                "state:" + state + "\n" ;
    } 
}
