package com.ibm.ism.pmcom.traversal.BFS;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;

/**
 * Base filter: rejects CI numbers containing loopback or wildcard addresses and keeps every CI by
 * property.
 */
public class CIFilter implements ICIFilter {

  @Override
  public boolean skipByCINum(String cinum) {
    // Matches by substring anywhere in the CI number.
    if (cinum.contains("127.0.0.1") || cinum.contains("0.0.0.0")
        || cinum.contains("0:0:0:0:0:0:0:1")) {
      return true;
    }

    return false;
  }

  @Override
  public boolean skipByCIProperty(MboRemote ci, UserInfo userInfo) {
    return false;
  }
}
