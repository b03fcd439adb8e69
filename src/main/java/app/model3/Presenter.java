/*
 * Interface that combines kotlinx.serialization.encoding.Decoder and kotlinx.serialization.encoding.CompositeDecoder and adds an accessor for its kotlinx.serialization.json.JsonElement view.
 */
package app.model3;

public interface Presenter extends kotlinx.serialization.encoding.Decoder, kotlinx.serialization.encoding.CompositeDecoder {
   kotlinx.serialization.json.JsonElement getView();
}
