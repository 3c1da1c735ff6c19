package com.ibm.ism.pmzhb.was.mbo.topology;

import psdi.mbo.MboRemote;

/**
 * The interface for the TopologyInstantiationRecordMbo class.
 * <br>
 * This class defines the behavior of a topology instantiation record MBO and
 * of all its activities related to its following object structure:
 * <br><br>
 * TIR -> List of ILs
 * <br><br>
 * The relationship is 1-N. 
 * <br>
 * 
 *
 */
public interface TopologyInstantiationRecordMboRemote extends MboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
