/*
 * Stand-in for the modeler session of the host PLM server's VPLM integration library: it opens,
 * closes and hands out modelers by class name.
 */
package com.dassault_systemes.vplm.modeler;

public class PLMCoreModelerSession {

	private boolean _open = false;

	public void openSession() {
		_open = true;
	}

	public void closeSession(boolean aCommit) {
		if (!_open) {
			throw new IllegalStateException("PLMCoreModelerSession is not open");
		}
		_open = false;
	}

	public Object getModeler(String aClassName) throws Exception {
		return Class.forName(aClassName).getDeclaredConstructor().newInstance();
	}
}
