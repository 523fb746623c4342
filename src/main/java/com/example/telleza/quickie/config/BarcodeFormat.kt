package com.example.telleza.quickie.config

/**
 * The code formats the scanner can be asked to look for, each mapped to its ZXing format.
 */
enum class BarcodeFormat(val zxingFormat: com.google.zxing.BarcodeFormat) {
    FORMAT_QR_CODE(com.google.zxing.BarcodeFormat.QR_CODE)
}
