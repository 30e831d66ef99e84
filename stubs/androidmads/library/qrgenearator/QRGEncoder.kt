// Stand-in for androidmads.library.qrgenearator (QRGenerator, not served here): QRGEncoder, a QR
// code of the given text drawn by ZXing core into a square android.graphics.Bitmap.
package androidmads.library.qrgenearator

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

class QRGEncoder(private val data: String?, private val bundle: Bundle?, private val type: String, private val dimension: Int) {

    /** The QR code, black on white, dimension pixels square; WriterException if it can't be made. */
    val bitmap: Bitmap
        @Throws(WriterException::class)
        get() {
            if (type != QRGContents.Type.TEXT) throw WriterException("Unsupported QR content type $type")
            val matrix = QRCodeWriter().encode(data ?: "", BarcodeFormat.QR_CODE, dimension, dimension,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
            val width = matrix.width
            val height = matrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) for (x in 0 until width)
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }
}
