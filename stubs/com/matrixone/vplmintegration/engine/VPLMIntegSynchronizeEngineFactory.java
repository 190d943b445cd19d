/*
 * Stand-in for the engine factory of the host PLM server's VPLM integration library.
 */
package com.matrixone.vplmintegration.engine;

import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;

import matrix.db.Context;

public class VPLMIntegSynchronizeEngineFactory {

	/** VPLM, VPLM_API: from the VPLM references to the parts; MATRIX, MATRIX_API: from the parts to the references. */
	public static VPLMIntegSynchronizeEngine getSynchronizerEngine(Context context, String aKind) throws VPLMIntegException {
		switch (aKind) {
		case "VPLM":
		case "VPLM_API":
			return new VPLMIntegSynchronizeEngine(false);
		case "MATRIX":
		case "MATRIX_API":
			return new VPLMIntegSynchronizeEngine(true);
		default:
			throw new VPLMIntegException("Unknown synchronizer engine: " + aKind);
		}
	}
}
