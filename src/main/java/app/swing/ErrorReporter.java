/*
 * Static reporting point that writes to one PrintWriter, standard error until setOutput replaces
 * it. Debug-only messages are dropped unless debugEnabled is set. A reported failure throws
 * ToolFailure in debug mode; otherwise it shows an error dialog and prints a stack trace. The
 * assertion and impossible-action helpers all go through reportFailure, so the debug flag decides
 * whether a failed check stops the caller.
 */
package app.swing;

import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * A class for reporting various logging messages, exceptions and errors to a
 * central location.
 */
public class ErrorReporter {
	static private PrintWriter out = new PrintWriter(System.err);
	static public boolean debugEnabled = false;
	/**
	 * Read by waitSeconds before each one-second sleep; nothing in this class resets it.
	 */
	static public boolean cancelled = false;

    public static void setOutput(PrintWriter output) {
        // A null argument is ignored, so out never becomes null.
        if (output != null) {
            out = output;
        }
    }
    
    public static void print(String msg) {
        out.println(msg);
        // Flushes each message so it appears at once rather than waiting in the buffer.
        out.flush();
    }
    
    public static void debugLog(String msg) {
	    if(debugEnabled) {
	        print(msg);
	    }
	}

	public static void reportFailure() throws ToolFailure {
	    
		// In debug mode the failure propagates as an exception, and no dialog or printed trace is
		// produced.
		if(debugEnabled) {
		    throw new ToolFailure();
		}
		JOptionPane.showMessageDialog(null, "Exception occurred. This is a tool's bug. \n" + 
		        "We hope you report this bug. " + "\n" + "Thank you.", "Alert", JOptionPane.ERROR_MESSAGE);
		
        // The exception is created only for its stack trace, which shows the calls that led here.
        ToolFailure t = new ToolFailure();
        out.println("----------------------------------------------------------");
        out.println("                      Error Trace                          ");
        out.println("----------------------------------------------------------");
        t.printStackTrace(out);
        out.flush();
	}

	public static void reportFailure(String msg) throws ToolFailure {
	    
		if(debugEnabled) {
		    // The message reaches only the thrown exception; the non-debug path below prints a
		    // trace without it.
		    throw new ToolFailure(msg);
		}
		JOptionPane.showMessageDialog(null, "Exception occurred. This is a tool's bug. \n" + 
                "We hope you report this bug. " + "\n" + "Thank you.", "Alert", JOptionPane.ERROR_MESSAGE);
		
        ToolFailure t = new ToolFailure();
        out.println("----------------------------------------------------------");
        out.println("                      Error Trace                          ");
        out.println("----------------------------------------------------------");
        t.printStackTrace(out);
        out.flush();
	}

	public static void logMethodNotImplemented() {
		if(debugEnabled) {
			print("Method not yet implemented: ");
	    }
	}

	public static void logMethodNotImplemented(String msg) {
		if(debugEnabled) {
			print("Method not yet implemented: " + msg);
	    }
	}

	public static void logClassNotImplemented() {
		if(debugEnabled) {
			print("Class not yet implemented: ");
	    }
	}

	public static void logClassNotImplemented(String msg) {
	    if(debugEnabled) {
	        print("Class not yet implemented: " + msg);
	    }
	}

	public static void logCodeNotImplemented() {
        if(debugEnabled) {
            print("Code not yet implemented: ");
        }
	}

    public static void logCodeNotImplemented(String msg) {
        if(debugEnabled) {
            print("Code not yet implemented: " + msg);
        }
    }

	public static void failImpossibleAction() throws ToolFailure {
		reportFailure("impossible action. maybe a bug.");
	}

	public static void failImpossibleAction(String msg) throws ToolFailure {
		reportFailure("impossible action. " + msg);
	}

	/**
	 * A false assertion follows reportFailure: it throws in debug mode, or shows a dialog and
	 * continues.
	 */
	public static void assertTrue(boolean assertion) throws ToolFailure {
	    if(!assertion) reportFailure();
	}

	public static void assertTrue(boolean assertion, String msg) throws ToolFailure {
	    if(!assertion) reportFailure(msg);
	}
	
	/**
	 * Sleeps in one-second steps so that setting cancelled ends the wait within about a second. An
	 * interrupt only cuts the current step short, and zero or negative seconds return at once. The
	 * elapsed whole seconds go to standard output, not to out.
	 */
	public static void waitSeconds(int seconds) {
	    long start = System.currentTimeMillis();
	    for (int i = 0; i<seconds; i++) { 
	        if (!cancelled) {
	            try {
	                Thread.sleep(1*1000);
	            } catch (InterruptedException e) {
	                
	            }
	        } else {
	            break;
	        }
	    }
	    long end = System.currentTimeMillis();
	    System.out.println("wait for task over costs " + (end - start) / 1000 + "seconds");
	}
}
