package com.example.telleza.quickie.config

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * What the scanner screen shows and looks for. Parcelable so it travels in the launch Intent; the
 * overlay text goes through TextUtils so its spans (e.g. an HTML font colour) survive.
 */
class ScannerConfig private constructor(
    val barcodeFormats: List<BarcodeFormat>,
    val overlayText: CharSequence?,
    val hapticSuccessFeedback: Boolean,
    val showTorchToggle: Boolean,
    val showTopButton: Boolean,
    val showBottomButton: Boolean,
    val showFacebookLogin: Boolean,
    val showGoogleLogin: Boolean
) : Parcelable {

    class Builder internal constructor() {
        private var barcodeFormats = listOf(BarcodeFormat.FORMAT_QR_CODE)
        private var overlayText: CharSequence? = null
        private var hapticSuccessFeedback = false
        private var showTorchToggle = false
        private var showTopButton = false
        private var showBottomButton = false
        private var showFacebookLogin = false
        private var showGoogleLogin = false

        fun setBarcodeFormats(formats: List<BarcodeFormat>) { barcodeFormats = formats }
        fun setOverlayStringRes(text: CharSequence) { overlayText = text }
        fun setHapticSuccessFeedback(enable: Boolean) { hapticSuccessFeedback = enable }
        fun setShowTorchToggle(enable: Boolean) { showTorchToggle = enable }
        fun setShowTopButton(enable: Boolean) { showTopButton = enable }
        fun setShowBottomButton(enable: Boolean) { showBottomButton = enable }
        fun setShowFacebookLogin(enable: Boolean) { showFacebookLogin = enable }
        fun setShowGoogleLogin(enable: Boolean) { showGoogleLogin = enable }

        internal fun build() = ScannerConfig(
            barcodeFormats, overlayText, hapticSuccessFeedback, showTorchToggle,
            showTopButton, showBottomButton, showFacebookLogin, showGoogleLogin
        )
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(barcodeFormats.map { it.name })
        TextUtils.writeToParcel(overlayText, dest, flags)
        // Booleans as ints; Parcel.writeBoolean needs API 29.
        listOf(hapticSuccessFeedback, showTorchToggle, showTopButton, showBottomButton,
            showFacebookLogin, showGoogleLogin).forEach { dest.writeInt(if (it) 1 else 0) }
    }

    companion object {
        fun build(block: Builder.() -> Unit): ScannerConfig = Builder().apply(block).build()

        @JvmField
        val CREATOR = object : Parcelable.Creator<ScannerConfig> {
            override fun createFromParcel(source: Parcel): ScannerConfig {
                val formats = source.createStringArrayList().orEmpty().map { BarcodeFormat.valueOf(it) }
                val text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source)
                val flags = List(6) { source.readInt() == 1 }
                return ScannerConfig(formats, text, flags[0], flags[1], flags[2], flags[3], flags[4], flags[5])
            }

            override fun newArray(size: Int) = arrayOfNulls<ScannerConfig>(size)
        }
    }
}
