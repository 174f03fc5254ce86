/*
 * Pairs a list of scans with a weight; the constructor leaves the match and total counts at zero.
 */
package com.galvivo.cluster;

import java.util.ArrayList;

public class RoomCandidate
{
  ArrayList<Scan> networks;
  public int weight;
  public int matchCount;
  public int totalCount;

  public RoomCandidate(ArrayList<Scan> networks, int weight)
  {
    this.networks = networks;
    this.weight = weight;
  }
}
