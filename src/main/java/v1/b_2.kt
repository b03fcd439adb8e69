/* Hand-on: ZXing's WriterException (QR rendering failed), under the name its callers use. */
package v1

typealias b_2 = com.google.zxing.WriterException
