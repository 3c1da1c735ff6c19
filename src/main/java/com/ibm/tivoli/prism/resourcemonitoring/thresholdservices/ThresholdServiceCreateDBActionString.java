/*
 * Turns the actions of one threshold-service data source into an XML string by plain string
 * concatenation, with no DOM or parser involved. getActionString wraps the output of getActions,
 * which emits one action element per action and fills it with the parameterAttribute elements that
 * getParameterAttributes builds from that action's key and value arguments. Action names, argument
 * keys and argument values pass through escapeXml before insertion; the fixed tags do not. The
 * class holds no instance state, so one instance serves any number of calls.
 */
package com.ibm.tivoli.prism.resourcemonitoring.thresholdservices;

import com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Actions;
import com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Arguments;
import com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources;
import com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.MonitoringTargets;
import com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.ThresholdServiceCreateRequest;
import com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Thresholds;

/**
 * ThresholdServiceCreateDBActionString.java 
 */
public class ThresholdServiceCreateDBActionString {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/* escapes the XML special characters of a value; a null value is written as "null" */
	private static String escapeXml(Object value) {
		String s = String.valueOf(value);
		// The & is replaced first; done later, it would also hit the & of each &lt; and &gt; just
		// inserted, so a<b&c becomes a&lt;b&amp;c rather than a&amp;lt;b&amp;amp;c.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Concatenates one parameterAttribute element per argument, key in paName and value in
	 * paValue, in array order; a null argument array yields an empty string, so an action without
	 * arguments still gets a complete action element, while a null entry inside the array throws
	 * NullPointerException.
	 */
	private String getParameterAttributes(Actions action)  {
		String ret = "";
		Arguments[] arguments = action.getArguments();		
		if (arguments != null) {
			for (int i=0; i< arguments.length; i++) {
				ret += "<parameterAttribute>" +
				"<paName>" + escapeXml(arguments[i].getKey()) + "</paName>" +
				"<paValue>" + escapeXml(arguments[i].getValue()) + "</paValue>" +
				"</parameterAttribute>";
			}
		}
			
		return ret;
	}
	
	/**
	 * Unlike the argument array, the action array is not null-checked: the data source must have
	 * actions set or this throws NullPointerException, while an empty array yields an empty
	 * string. Each action's name goes into type, and name and description are always written
	 * empty.
	 */
	private String getActions(DataSources dataSource)  {
		String ret = "";
		Actions[] actions = dataSource. getActions();
		for (int i=0; i< actions.length; i++) {
			String parameterAttributes = getParameterAttributes(actions[i]);
			ret += "<action>" + 
		   			"<name></name>" +
		   			"<description></description>" + 
		   			"<type>" + escapeXml(actions[i].getName()) + "</type>" +
		   			parameterAttributes +
		   			"</action>";
		}
		
		return ret;
	}

	
	public ThresholdServiceCreateDBActionString() {
		super();
	}

	/**
	 * Build the XML document describing the actions of the data source
	 * @return the actions as an XML string
	 */	
	public String getActionString(DataSources dataSource) {
		// For a data source with one EMAIL action carrying three arguments, the result is the XML
		// declaration, a resm:actions root and an actions element holding one action with type
		// EMAIL and three parameterAttribute elements.
		dataSource.getActions();
		/*	    		
	    		<?xml version="1.0" encoding="UTF-8" ?> 
	    		<resm:actions xmlns:resm="http://www.ibm.com/xmlns/prod/resm">
					<actions>
						<action>
						   <name></name>
						   <description></description>
						   <type></type>
						   <parameterAttribute>
						      <paName/> <paValue/>
						   </parameterAttribute>
						</action>
					</actions>
				</resm:actions>

	    */
		
		String ret = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
					"<resm:actions xmlns:resm=\"http://www.ibm.com/xmlns/prod/resm\">" +
					"<actions>" +
					getActions(dataSource) +
					"</actions>" +
					"</resm:actions>";

		return ret;

	}

	
  /**
   * Builds a sample create request whose three data sources share the same thresholds and actions
   * arrays, so editing one source's actions changes all three; only the first source's action XML
   * is printed.
   */
  public static void main(String[] args) {
	// test the method
	  ThresholdServiceCreateRequest  request = new ThresholdServiceCreateRequest();
	  request.setServiceId("1");
	  
	  //Thresholds
	  Thresholds[] thresholds = new Thresholds[1];
	  thresholds[0] = new  Thresholds();
	  thresholds[0].setType("MEMORY_AVAILABLE");
	  thresholds[0].setValue("0.0");  
	  thresholds[0].setInequality(">=");
	  thresholds[0].setSamplingInterval(1);
	  thresholds[0].setConsecutivePositiveSamples(3);
	  
	  // Actions
	  Actions[] actions = new Actions[1];
	  actions[0] = new Actions();
	  actions[0].setName("EMAIL");
	  Arguments[] arguments = new Arguments[3];
	  // new Arguments[3] holds only nulls, so each slot is filled before its setters are called;
	  // the data source loop below does the same.
	  for (int i=0; i <arguments.length; i++) {
		  arguments[i] = new Arguments();
	  }
	  
	  arguments[0].setKey("EMAIL_ADDRESS");
	  arguments[0].setValue("user@mail.example");
	  arguments[1].setKey("EMAIL_ADDRESS_CC");
	  arguments[1].setValue("user@mail.example");
	  arguments[2].setKey("EMAIL_ADDRESS_BCC");
	  arguments[2].setValue("user@mail.example");
	  
	  actions[0].setArguments(arguments);
	  
	  
	  // DataSources
	  DataSources[] dataSources = new DataSources[3];
	  for (int i=0; i< dataSources.length; i++) {
	  	dataSources[i] = new DataSources();
	  }
	  
	  // First for NT
	  dataSources[0].setName("NT_SYSTEM");
	  
	  // Monitoring targets
	  MonitoringTargets[] ntMonitoringTargets = new MonitoringTargets[1];
	  ntMonitoringTargets[0] = new MonitoringTargets();
	  ntMonitoringTargets[0].setHostName("nthost.example");
	  dataSources[0].setMonitoringTargets(ntMonitoringTargets);		
	  dataSources[0].setThresholds(thresholds);
	  dataSources[0].setActions(actions);


	  // Now do the same for Linux
	  dataSources[1].setName("LINUX_SYSTEM");

	  // Monitoring targets
	  MonitoringTargets[] linuxMonitoringTargets = new MonitoringTargets[1];
	  linuxMonitoringTargets[0] = new MonitoringTargets();
	  linuxMonitoringTargets[0].setHostName("linuxhost.example");
	  dataSources[1].setMonitoringTargets(linuxMonitoringTargets);  	  
	  dataSources[1].setThresholds(thresholds);
	  dataSources[1].setActions(actions);


	  // Now do the same for AIX
	  dataSources[2].setName("AIX_SYSTEM");

	  // Monitoring targets
	  MonitoringTargets[] aixMonitoringTargets = new MonitoringTargets[1];
	  aixMonitoringTargets[0] = new MonitoringTargets();
	  aixMonitoringTargets[0].setHostName("aixhost.example");
	  dataSources[2].setMonitoringTargets(aixMonitoringTargets);  	  
	  dataSources[2].setThresholds(thresholds);
	  dataSources[2].setActions(actions);
	  
	  request.setDataSources(dataSources);
	  
	  ThresholdServiceCreateDBActionString  thresholdServiceCreateDBActionString = new ThresholdServiceCreateDBActionString();
  	System.out.println(thresholdServiceCreateDBActionString.getActionString(dataSources[0]));
	  
  }
}
