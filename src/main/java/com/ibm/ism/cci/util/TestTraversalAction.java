/*
 * Prints each node the traversal visits as its ACTCINUM, then one indented line per relation in
 * state.nextRelations showing SOURCECI, RELATIONNUM and TARGETCI. It also records every visited
 * node in a set. Since nextRelations is filled by the scope's getNextItems, the output shows which
 * relationships the scope let through.
 */
package com.ibm.ism.cci.util;

import com.ibm.ism.pmcom.traversal.ITraversableAction;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * This class tests that the generated traversal set for a given relationship is correct
 *
 */
public class TestTraversalAction implements ITraversableAction {
    /**
     * The synchronized wrapper lets processState add nodes without outside locking.
     */
    private Set<MboRemote> traversedNodes = Collections.synchronizedSet(new HashSet<MboRemote>());

    @Override
    public void processState(TraversalState state,
                             UserInfo userInfo) {
        traversedNodes.add(state.currentNode);

        try {
            String relations = null;
            StringBuffer sb = new StringBuffer();
            for (MboRemote relation : state.nextRelations) {
                // A newline goes only between entries, so a node with no next relations prints its
                // header followed by an empty line.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append("     ");
                sb.append(relation.getString("SOURCECI"));
                sb.append(" ");
                sb.append(relation.getString("RELATIONNUM"));
                sb.append(" -->> ");
                sb.append(relation.getString("TARGETCI"));
            }
            relations = sb.toString();
            System.out.println("Traversed node: " +
                               state.currentNode.getString("ACTCINUM") + "\n" +
                               relations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void postTraverseAction(UserInfo userInfo) {
    }
}
