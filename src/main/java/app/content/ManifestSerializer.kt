/*
 * A serializer for Manifest that writes and reads its seven fields as one structure. The element
 * names in descriptor, the types in childSerializers and the indices used by serialize and
 * deserialize must all follow the same order, since index 3 means minSdk as an Int in every place.
 * Decoding accepts fields in any order and records each decoded index as one bit. It rejects
 * unknown indices and any missing field.
 */
package app.content

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ManifestSerializer : GeneratedSerializer<Manifest> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.updates.WebsiteAndroidReleaseGateway.Manifest", this, 7).apply {
        addElement("packageName", false); addElement("versionCode", false); addElement("versionName", false); addElement("minSdk", false); addElement("apk", false); addElement("apkSize", false); addElement("apkSha256", false) }
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), Long.serializer(), String.serializer(), Int.serializer(), String.serializer(), Long.serializer(), String.serializer())
    override fun serialize(encoder: Encoder, value: Manifest) = encoder.beginStructure(descriptor).run {
        encodeStringElement(descriptor, 0, value.packageName)
        encodeLongElement(descriptor, 1, value.versionCode)
        encodeStringElement(descriptor, 2, value.versionName)
        encodeIntElement(descriptor, 3, value.minSdk)
        encodeStringElement(descriptor, 4, value.apk)
        encodeLongElement(descriptor, 5, value.apkSize)
        encodeStringElement(descriptor, 6, value.apkSha256)
        endStructure(descriptor) }
    override fun deserialize(decoder: Decoder): Manifest = decoder.beginStructure(descriptor).run { var index: Int
        // Bit n records that element n was decoded. A repeated field overwrites the earlier value
        // and sets the same bit again.
        var seen = 0
        var packageName: String? = null; var versionCode = 0L; var versionName: String? = null; var minSdk = 0
        var apk: String? = null; var apkSize = 0L; var apkSha256: String? = null
        // decodeElementIndex may return indices in any order, so the values go into locals first
        // and the Manifest is built only after DECODE_DONE.
        while (true) { when (decodeElementIndex(descriptor).also { index = it }) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> { packageName = decodeStringElement(descriptor, 0); seen = seen or 0x1 }
                1 -> { versionCode = decodeLongElement(descriptor, 1); seen = seen or 0x2 }
                2 -> { versionName = decodeStringElement(descriptor, 2); seen = seen or 0x4 }
                3 -> { minSdk = decodeIntElement(descriptor, 3); seen = seen or 0x8 }
                4 -> { apk = decodeStringElement(descriptor, 4); seen = seen or 0x10 }
                5 -> { apkSize = decodeLongElement(descriptor, 5); seen = seen or 0x20 }
                6 -> { apkSha256 = decodeStringElement(descriptor, 6); seen = seen or 0x40 }
                else -> throw UnknownFieldException(index) } }
        endStructure(descriptor)
        // All seven fields are required.
        if ((seen and 0x7f) != 0x7f) throwMissingFieldException(seen, 0x7f, descriptor)
        // Once the check passes, every string local has been assigned, so orEmpty only converts
        // the nullable locals.
        Manifest(packageName.orEmpty(), versionCode, versionName.orEmpty(), minSdk, apk.orEmpty(), apkSize, apkSha256.orEmpty()) }
}
