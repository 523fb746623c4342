package com.example.telleza.quickie

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.example.telleza.quickie.config.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * Decodes camera frames with ZXing. Only the luminance (Y) plane is used. onSuccess and onFailure
 * run on the analysis thread.
 */
class QRCodeAnalyzer(
    formats: List<BarcodeFormat>,
    private val onSuccess: (String) -> Unit,
    private val onFailure: (Exception) -> Unit
) : ImageAnalysis.Analyzer {

    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to formats.map { it.zxingFormat }))
    }

    override fun analyze(image: ImageProxy) {
        try {
            val plane = image.planes[0]
            val buffer = plane.buffer
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes)
            decode(bytes, image.width, image.height, plane.rowStride)?.let(onSuccess)
        } catch (e: Exception) {
            onFailure(e)
        } finally {
            image.close()
        }
    }

    /**
     * Looks for a code in a luminance image of width x height whose rows start rowStride bytes
     * apart. Tries the inverted image too (light code on dark ground). Null when there is none.
     */
    fun decode(luminance: ByteArray, width: Int, height: Int, rowStride: Int): String? {
        val source = PlanarYUVLuminanceSource(luminance, rowStride, height, 0, 0, width, height, false)
        return decode(source) ?: decode(source.invert())
    }

    private fun decode(source: LuminanceSource): String? = try {
        reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
    } catch (e: ReaderException) {
        // Not found, or found but unreadable: both just mean "no code in this frame".
        null
    } finally {
        reader.reset()
    }
}
