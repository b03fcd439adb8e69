/*
 * An abstract base that extends app.coroutine.AppUtils and adds no members.
 */
package app.sequence;

import app.coroutine.AppUtils;

public abstract class BaseSequence extends AppUtils {
}
