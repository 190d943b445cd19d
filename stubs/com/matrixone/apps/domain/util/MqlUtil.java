/*
 * Stand-in for the host PLM server's MQL command runner (kernel): only the two commands the JPOs
 * send, "get env NAME" and "error MESSAGE", on the context's environment and error messages.
 */
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public class MqlUtil {

	public static String mqlCommand(Context context, String command, String[] args) throws FrameworkException {
		for (int i = args.length; i > 0; i--) {
			command = command.replace("$" + i, args[i - 1]);
		}
		command = command.trim();
		if (command.startsWith("get env ")) {
			return context.getEnv(command.substring("get env ".length()).replaceAll(";$", "").trim());
		}
		if (command.startsWith("error ")) {
			context.postError(command.substring("error ".length()));
			return "";
		}
		// Any other command throws, unlike the real runner.
		throw new FrameworkException("Unknown MQL command: " + command);
	}
}
