/*
 * Stand-in for the collaboration session of the host PLM server's VPLM integration library: it
 * holds the context and the settings that a reference revision is made with.
 */
package com.dassault_systemes.vplmintegration.util.session;

import com.dassault_systemes.vplm.modeler.PLMCoreModelerSession;
import com.matrixone.vplmintegration.modeler.PLMxIntegUtilityModeler;
import com.matrixone.vplmintegration.util.VPLMIntegParamObject;
import com.matrixone.vplmintegrationitf.util.VPLMIntegrationReporter;

import matrix.db.Context;

public class VPLMIntegCollaborationSession {

	private final Context _context;
	private final VPLMIntegParamObject _paramObj;

	private VPLMIntegCollaborationSession(Context context, VPLMIntegParamObject aParamObj) {
		_context = context;
		_paramObj = aParamObj;
	}

	public static VPLMIntegCollaborationSession getInstance(Context context, PLMCoreModelerSession aSession,
			VPLMIntegParamObject aParamObj, PLMxIntegUtilityModeler aModeler, VPLMIntegrationReporter aReporter,
			VPLMIntegCollaborationSession aParent, Object aOptions) {
		return new VPLMIntegCollaborationSession(context, aParamObj);
	}

	public Context getContext() {
		return _context;
	}

	public VPLMIntegParamObject getParamObj() {
		return _paramObj;
	}
}
