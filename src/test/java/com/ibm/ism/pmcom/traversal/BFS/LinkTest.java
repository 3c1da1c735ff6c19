package com.ibm.ism.pmcom.traversal.BFS;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

/** A link of the breadth-first walk: its source, relation and target. */
public class LinkTest
{
    @Test
    public void linksWhoseFieldsSplitTheSameCharactersDifferentlyAreKeptApartInASortedSet()
    {
        TreeSet<Link> links = new TreeSet<Link>(Arrays.asList(new Link("CI1", "RUNSON", "CI2"), new Link("CI1R", "UNSON", "CI2")));
        assertEquals(2, links.size());
    }
}
