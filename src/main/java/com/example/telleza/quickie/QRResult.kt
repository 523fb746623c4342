package com.example.telleza.quickie

/**
 * The scanner's answer, as read by ScanCustomCode.
 */
sealed class QRResult {
    /** A code was scanned or typed in. */
    data class QRSuccess(val content: QRContent) : QRResult()

    /** Back was pressed, or the screen closed itself after a sign-in. */
    object QRUserCanceled : QRResult()

    /** The camera permission was refused. */
    object QRMissingPermission : QRResult()

    /** Scanning failed with an exception. */
    data class QRError(val exception: Exception) : QRResult()
}

/** The text a code holds, unchanged. */
data class QRContent(val rawValue: String)
