/*
 * The stand-in host's start command (stubs/servers, built with the tests): runs HostRun under
 * Robolectric from a plain main (JUnitCore), so the app starts as its launcher starts it, against
 * the stand-in servers on loopback, and prints what the screen shows. README:
 *   mvn -q test-compile exec:exec
 * (the pom's exec-maven-plugin runs java -Djava.library.path=target/native -cp <test classpath>
 * standin.AppHost, so the native stand-in "vlcl" loads).
 */
package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class AppHost {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(HostRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("Host run failed: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
