/*
 * Binds a container to a LandscapeWorkorderMboRemote by passing the work order to the
 * InOutContainer constructor together with the flag false; apart from that call, the class only
 * declares constants.
 */
package com.ibm.ism.pmzhb.common;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import java.io.Serializable;

public class OutputContainer extends InOutContainer implements Serializable {

    private static final long serialVersionUID = -1217920092504931919L;
    static final String IBM_COPYRIGHT = OSConstants.IBM_COPYRIGHT;
    static final Class CLASS = OutputContainer.class;
    static final String LOGGER = "maximo.application.pmzhb";

    public OutputContainer(LandscapeWorkorderMboRemote lswo) {
        super(lswo, false);
    }

    
}
