/*
 * Stand-in for the naming constants of the host PLM server's VPLM integration library.
 */
package com.matrixone.vplmintegrationitf.util;

public interface IRPCNaming {

	String ATTRIB_PLMREF_V_ISVPLMCONTROLLED = "V_isVPLMControlled";
	String ATTRIB_PLMENTITY_V_USAGE = "V_usage";
	String TYPE_PLMCOREREFERENCE = "PLMCoreReference";
}
