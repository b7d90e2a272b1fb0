/*
 * Checks both failure paths of the reporter. With the static debug flag set, an impossible action
 * throws a ToolFailure. Otherwise each reported failure opens a dialog titled Alert and writes one
 * trace block to the writer the test installs.
 */
package app.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class ErrorReporterTest {

    @Test
    void debugModeThrows() {
        // The flag is static and shared, so the finally block clears it again and later tests run
        // in non-debug mode.
        ErrorReporter.debugEnabled = true;
        try {
            ToolFailure failure = assertThrows(ToolFailure.class, () -> ErrorReporter.failImpossibleAction("x"));
            // The message is the fixed prefix "impossible action. " followed by the argument.
            assertEquals("impossible action. x", failure.getMessage());
        } finally {
            ErrorReporter.debugEnabled = false;
        }
    }

    @Test
    void everyReportShowsItsDialogAndWritesItsTrace() throws Exception {
        StringWriter trace = new StringWriter();
        ErrorReporter.setOutput(new PrintWriter(trace));
        for (int i = 0; i < 2; i++) {
            // The first pass reports with a message and the second without, so both overloads are
            // exercised.
            boolean withMessage = i == 0;
            Dialogs.show(() -> {
                if (withMessage) {
                    ErrorReporter.reportFailure("m");
                } else {
                    ErrorReporter.reportFailure();
                }
                return null;
            }, d -> {
                assertEquals("Alert", d.getTitle());
                d.dispose();
            });
        }
        // A split with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // occurrences: two traces give three pieces.
        assertEquals(2, trace.toString().split("Error Trace", -1).length - 1);
        // the output stays open for later messages
        ErrorReporter.print("after");
        assertTrue(trace.toString().contains("after"));
    }
}
