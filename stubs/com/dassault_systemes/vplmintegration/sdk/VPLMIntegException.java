/*
 * Stand-in for the exception of the host PLM server's VPLM integration library.
 */
package com.dassault_systemes.vplmintegration.sdk;

import matrix.util.MatrixException;

public class VPLMIntegException extends MatrixException {

	public VPLMIntegException(String message) {
		super(message);
	}

	public VPLMIntegException(Throwable cause) {
		super(cause);
	}
}
