/*
 * Stand-in for the host PLM server's JPO argument packing (kernel): a serializable object travels
 * as two strings, its Base64-encoded serialized form and its class name.
 */
package matrix.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

public class JPO {

	public static String[] packArgs(Object args) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(args);
		}
		return new String[] { Base64.getEncoder().encodeToString(bytes.toByteArray()), args.getClass().getName() };
	}

	public static Object unpackArgs(String[] args) throws Exception {
		if (null == args || args.length != 2) {
			throw new IllegalArgumentException("Not packed arguments");
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(args[0])))) {
			Object unpacked = in.readObject();
			if (!unpacked.getClass().getName().equals(args[1])) {
				throw new IllegalArgumentException("Packed class " + unpacked.getClass().getName() + " is not " + args[1]);
			}
			return unpacked;
		}
	}
}
