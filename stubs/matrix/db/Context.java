/*
 * Stand-in for the host PLM server's session (kernel): one in-memory database of objects and
 * connections, the MQL environment, custom data, the user, the application and the transaction.
 */
package matrix.db;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

public class Context {

	private final Map<String, Map<String, String>> rows = new LinkedHashMap<>();
	private final Map<String, String> env = new HashMap<>();
	private final Map<String, String> customData = new HashMap<>();
	private final Deque<String> users = new ArrayDeque<>();
	private final List<String> errors = new ArrayList<>();
	private String user;
	private String application;
	private boolean transactionActive = false;
	private long lastId = 0;

	public Context(String user) {
		this.user = user;
	}

	/**
	 * Adds an object or a connection from selectable/value pairs ("type", "Part", "name", ...;
	 * a connection has "from" and "to") and returns its new id.
	 */
	public String add(String... selectablesAndValues) {
		Map<String, String> row = new LinkedHashMap<>();
		String id = String.format("%032X", ++lastId);
		row.put("id", id);
		for (int i = 0; i < selectablesAndValues.length; i += 2) {
			row.put(selectablesAndValues[i], selectablesAndValues[i + 1]);
		}
		rows.put(id, row);
		return id;
	}

	/** The row of an object or connection, null for an unknown id. */
	public Map<String, String> row(String id) {
		return rows.get(id);
	}

	/** The connections of a type (null: any) between two ends (null: any), in creation order. */
	public List<Map<String, String>> connections(String type, String fromId, String toId) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : rows.values()) {
			if (row.containsKey("from") && (null == type || type.equals(row.get("type")))
					&& (null == fromId || fromId.equals(row.get("from"))) && (null == toId || toId.equals(row.get("to")))) {
				found.add(row);
			}
		}
		return found;
	}

	public String getEnv(String name) {
		return env.get(name);
	}

	public void setEnv(String name, String value) {
		env.put(name, value);
	}

	public String getCustomData(String name) {
		return customData.get(name);
	}

	public void setCustomData(String name, String value) {
		customData.put(name, value);
	}

	public void removeFromCustomData(String name) {
		customData.remove(name);
	}

	public String getUser() {
		return user;
	}

	public void pushUser(String newUser) {
		users.push(user);
		user = newUser;
	}

	public void popUser() {
		user = users.pop();
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void start(boolean update) throws MatrixException {
		if (transactionActive) {
			throw new MatrixException("Transaction already active");
		}
		transactionActive = true;
	}

	public void commit() {
		transactionActive = false;
	}

	/** Ends the transaction without commit; the in-memory rows keep what was written. */
	public void abort() {
		transactionActive = false;
	}

	public boolean isTransactionActive() {
		return transactionActive;
	}

	/** Posts the message of an MQL error command. */
	public void postError(String message) {
		errors.add(message);
	}

	public List<String> getErrors() {
		return errors;
	}
}
