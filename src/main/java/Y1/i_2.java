/* Hand-on: kotlinx.coroutines.flow FlowCollector, under the name its implementers use; they name
 * emit h, so emit hands each value on to h. */
package Y1;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public interface i_2 extends FlowCollector<Object> {

    Object h(Object value, Continuation<? super Unit> continuation);

    @Override
    default Object emit(Object value, Continuation<? super Unit> continuation) {
        return h(value, continuation);
    }
}
