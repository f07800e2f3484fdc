/*
 * Builds the HTTP request of one network task, each time it is asked, so that the parameters are
 * those of the moment the task runs.
 */
package networking;

import com.pf.common.utility.HttpRequest;

public interface RequestProvider {
    HttpRequest get();
}
