/*
 * Reports the user's id (null once signed out), and actions by name with extra key-value data.
 */
package analytics;

import java.util.Map;

public interface EventReporter {

    void reportUserId(String userId);

    void reportWith(String action, Map<String, ? extends Object> extra);
}
