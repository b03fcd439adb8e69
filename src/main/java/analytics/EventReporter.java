/*
 * Reports an action by name, either alone or together with extra key-value data.
 */
package analytics;

import java.util.Map;

public interface EventReporter {

    void report(String action);

    void reportWith(String action, Map<String, ? extends Object> extra);
}
