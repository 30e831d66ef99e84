// Stand-in for androidmads.library.qrgenearator (QRGenerator, not served here): QRGContents, the
// kinds of content a QR code is made from; the app uses TEXT only.
package androidmads.library.qrgenearator

object QRGContents {
    object Type {
        const val TEXT = "TEXT_TYPE"
    }
}
