/*
 * Stand-in for the host PLM server's list type (kernel).
 */
package matrix.util;

import java.util.ArrayList;

public class List extends ArrayList<Object> {
}
