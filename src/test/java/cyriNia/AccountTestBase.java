package cyriNia;

import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For the account screens: keeps what the server replacement logs (its texts and mails), so a test
 * can type the code that the server sent.
 */
public abstract class AccountTestBase extends AppTestBase {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream originalOut;

    @Before
    public void keepServerLog() {
        originalOut = System.out;
        OutputStream both = new OutputStream() {
            @Override
            public void write(int b) {
                originalOut.write(b);
                synchronized (log) {
                    log.write(b);
                }
            }
        };
        System.setOut(new PrintStream(both, true));
    }

    @After
    public void restoreOut() {
        System.setOut(originalOut);
    }

    /** Idles until the server has logged text followed by a code, and gives the code. */
    protected String idleUntilLogged(String text) {
        Pattern pattern = Pattern.compile(Pattern.quote(text) + "(\\d+)");
        String[] code = new String[1];
        idleUntil(() -> {
            String logged;
            synchronized (log) {
                logged = log.toString();
            }
            Matcher m = pattern.matcher(logged);
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }
}
