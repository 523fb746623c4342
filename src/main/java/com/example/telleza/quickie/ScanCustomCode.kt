package com.example.telleza.quickie

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.example.telleza.quickie.config.ScannerConfig

/**
 * Starts QRScannerActivity with a ScannerConfig and turns its result code and extras into a
 * QRResult.
 */
class ScanCustomCode : ActivityResultContract<ScannerConfig, QRResult>() {

    override fun createIntent(context: Context, input: ScannerConfig): Intent =
        Intent(context, QRScannerActivity::class.java)
            .putExtra(QRScannerActivity.EXTRA_CONFIG, input)

    override fun parseResult(resultCode: Int, intent: Intent?): QRResult = when (resultCode) {
        Activity.RESULT_OK -> {
            val value = intent?.getStringExtra(QRScannerActivity.EXTRA_RESULT_VALUE)
            if (value != null) QRResult.QRSuccess(QRContent(value))
            else QRResult.QRError(IllegalStateException("Scanner answered OK without a value"))
        }
        Activity.RESULT_CANCELED -> QRResult.QRUserCanceled
        QRScannerActivity.RESULT_MISSING_PERMISSION -> QRResult.QRMissingPermission
        else -> {
            @Suppress("DEPRECATION")
            val exception = intent?.getSerializableExtra(QRScannerActivity.EXTRA_RESULT_EXCEPTION) as? Exception
            QRResult.QRError(exception ?: IllegalStateException("Scanner failed with result code $resultCode"))
        }
    }
}
