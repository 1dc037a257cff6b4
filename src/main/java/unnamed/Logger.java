/*
 * Declares four tagged log levels; only error also takes the Throwable that caused it.
 */
package unnamed;

public interface Logger {

	public abstract void info(String tag, String message);

	public abstract void error(String tag, String message, Throwable t);

	public abstract void debug(String tag, String message);

	public abstract void warn(String tag, String message);

}
