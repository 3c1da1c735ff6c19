/*
 * Contract for leaving a CI out of a traversal, by number or by record.
 */
package com.ibm.ism.pmcom.traversal.BFS;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;

public interface ICIFilter {

        public boolean skipByCINum(String cinum);

        public boolean skipByCIProperty(MboRemote ci, UserInfo userInfo);

}
