/*
 * Wraps the Log.Logger obtained for a given object, forwarding each call to it, and adds a simple
 * stopwatch. Methods that write a message forward only while isLogging is true. Level queries and
 * the format helpers always forward, whatever isLogging holds. startWatch records the current
 * time; stopWatch logs the time elapsed since then and restarts the watch, so repeated stopWatch
 * calls time consecutive intervals.
 */
package alma.obsprep.ot.editors.spectralvisual;

import alma.hla.runtime.obsprep.util.Log;

import java.util.logging.Level;

class TimerLogger implements Log.Logger
{
	protected TimerLogger(Object o, boolean isLogging) {
		logger = Log.logger(o);
		object = o;
		this.isLogging = isLogging;
	}
	public void startWatch() { time = System.currentTimeMillis();}
	public void stopWatch(String txt) {
		// time holds the start stamp until here and the elapsed milliseconds afterwards. If
		// startWatch was never called, time starts at 0, so this yields the whole epoch time.
		time = System.currentTimeMillis() - time;
		if (isLogging())
			info(sformat("%s %50s in %4d ms", object.getClass().getSimpleName(),
					txt, time));
		// Restarting here makes the next stopWatch measure from this call rather than from the
		// first start.
		startWatch();
	}
	/* <=========== Delegated methods ===========> */
	@Override public boolean isLoggable(Level level) { return logger.isLoggable(level);}
	@Override public boolean config() { return logger.config();}
	@Override public void config(String msg) {if (isLogging()) logger.config(msg);}
	@Override public boolean debug() {return logger.debug();}
	@Override public boolean fine() {return logger.fine();}
	@Override public void fine(String msg) {if (isLogging()) logger.fine(msg);}
	@Override public boolean finer() {return logger.finer();}
	@Override public void finer(String msg) {if (isLogging()) logger.finer(msg);}
	@Override public boolean finest() {return logger.finest();}
	@Override public void finest(String msg) {if (isLogging()) logger.finest(msg);}
	@Override public boolean info() {return logger.info();}
	@Override public void info(String msg) {if (isLogging()) logger.info(msg);}
	@Override public void log(Level level, String msg, Throwable thrown) {if (isLogging()) logger.log(level, msg, thrown);}
	@Override public void log(Level level, String msg) {if (isLogging()) logger.log(level, msg);}
	@Override public void severe(String msg) {if (isLogging()) logger.severe(msg);}
	@Override public String sformat(String msg, Object... args) {return logger.sformat(msg, args);}
	@Override public boolean trace() {return logger.trace();}
	@Override public String vformat(String msg, Object... args) {return logger.vformat(msg, args);}
	@Override public void warning(String msg) {if (isLogging()) logger.warning(msg);}
	public boolean isLogging() {return isLogging;}
	public void setLogging(boolean isLogging) {this.isLogging = isLogging;}
	/* <=========== Object Definitions ===========> */
	private Log.Logger logger=null;
	private long time;
	private final Object object;
	private boolean isLogging = true;
}
