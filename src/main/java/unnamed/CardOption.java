package unnamed;

import java.util.Vector;

/**
 * One entry of the region picker: a name, its code and the entries below it.
 */
public class CardOption {
	public String name;
	public int code;
	public Vector<CardOption> children = new Vector<CardOption>();
}
