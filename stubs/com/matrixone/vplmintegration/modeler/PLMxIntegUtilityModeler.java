/*
 * Stand-in for the utility modeler of the host PLM server's VPLM integration library.
 */
package com.matrixone.vplmintegration.modeler;

public class PLMxIntegUtilityModeler {
}
