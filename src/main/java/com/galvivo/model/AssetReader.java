/*
 * Holds a single public ready flag, which starts false.
 */
package com.galvivo.model;

public class AssetReader {

	public boolean ready = false;

}
