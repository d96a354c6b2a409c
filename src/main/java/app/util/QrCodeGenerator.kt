/*
 * Renders a QR code bitmap as an AsyncLoader task and hands the result to a QrCodeCallback. The
 * task encodes the trimmed content with ZXing as a square, 250 px when no size is given, and
 * paints it pixel by pixel. When a drawable id is given, it draws that drawable centred on a copy
 * of the code. setDataAfterLoading then passes the result, which may be null, to the listener.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.graphics.createBitmap
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.set
import app.loader.AsyncLoader
import androidx.appcompat.content.res.AppCompatResources
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.beldetix.flom.FlomApplication

object QrCodeGenerator {

    @JvmStatic
    fun generateQrCode(contentString: String, qrSize: Int?, listener: QrCodeCallback?,
                       overlayImageId: Int?) {
        AsyncLoader<Bitmap>().execute(object : AsyncLoader.DebounceTask<Bitmap>() {
            @Throws(WriterException::class)
            override fun call(): Bitmap {
                val size = qrSize ?: 250

                //generate qr code
                val code = contentString.trimIndent()
                // A margin of 1 gives a quiet zone one module wide, narrower than ZXing's default.
                val hintMap = mapOf(
                    EncodeHintType.MARGIN to 1
                )
                val qrCodeWriter = QRCodeWriter()
                // encode fits the code into size by size, and the matrix dimensions then set the
                // bitmap dimensions; content that cannot be encoded raises WriterException.
                val bitMatrix = qrCodeWriter.encode(code, BarcodeFormat.QR_CODE,
                    size, size, hintMap)
                val width = bitMatrix.width
                val height = bitMatrix.height
                // RGB_565 has no alpha channel, which is enough for the opaque black and grey
                // pixels and uses half the memory of ARGB_8888.
                val bmp = createBitmap(width, height, Bitmap.Config.RGB_565)
                for (x in 0 until width) {
                    for (y in 0 until height) {
                        // Set modules are opaque black; all other pixels are light grey.
                        bmp[x, y] = if (bitMatrix.get(x, y)) Color.BLACK else Color.parseColor("#c8c8c8")
                    }
                }

                if(overlayImageId != null) {
                    val overlayBitmap = AppCompatResources.getDrawable(
                        FlomApplication.getAppContext(), overlayImageId)?.toBitmap()

                    // If the drawable cannot be loaded, the plain code is returned without an
                    // overlay.
                    if(overlayBitmap != null) {
                        val bmOverlay = createBitmap(bmp.width, bmp.height, bmp.config!!)
                        val canvas = android.graphics.Canvas(bmOverlay)
                        // For a 250 px code and a 50 px icon, the offsets are 125 - 25 = 100 on
                        // each axis.
                        val centerX = bmp.width / 2f - overlayBitmap.width / 2f
                        val centerY = bmp.height / 2f - overlayBitmap.height / 2f
                        canvas.drawBitmap(bmp, android.graphics.Matrix(), null)
                        canvas.drawBitmap(overlayBitmap, centerX, centerY, null)
                        return bmOverlay
                    }
                }

                return bmp
            }

            override fun setDataAfterLoading(bitmap: Bitmap?) {
                super.setDataAfterLoading(bitmap)
                // The bitmap parameter is nullable, so listeners must handle a null result.
                listener?.onBitmapReady(bitmap)
            }

        })
    }

    interface QrCodeCallback {
        fun onBitmapReady(qrCodeBitmap: Bitmap?)
    }
}
