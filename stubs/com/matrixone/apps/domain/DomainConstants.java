/*
 * Stand-in for the host PLM server's domain constants (kernel): the one the JPOs use.
 */
package com.matrixone.apps.domain;

public class DomainConstants {

	public static final String ATTRIBUTE_QUANTITY = "Quantity";
}
