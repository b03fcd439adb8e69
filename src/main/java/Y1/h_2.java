/* Hand-on: kotlinx.coroutines.flow Flow, under the name its implementers use; they name collect a
 * and take the collector as an i_2, so collect hands on to a, adapting a library collector. */
package Y1;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public interface h_2 extends Flow<Object> {

    Object a(i_2 collector, Continuation<? super Unit> continuation);

    @Override
    default Object collect(FlowCollector<? super Object> collector,
            Continuation<? super Unit> continuation) {
        return a(collector instanceof i_2 ? (i_2) collector : collector::emit, continuation);
    }
}
