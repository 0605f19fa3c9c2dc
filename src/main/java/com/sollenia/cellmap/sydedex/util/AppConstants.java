/*
 * Declares one shared constant, a single dash string, named for empty cells.
 */
package com.sollenia.cellmap.sydedex.util;

public class AppConstants {
	public static final String DEFAULT_CELL_EMPTY = "-";

}
