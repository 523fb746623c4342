/*
 * Exposes one fixed placeholder string as read-only LiveData, backed by a private mutable holder
 * set at creation.
 */
package com.example.telleza.ui.gamelist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class GamelistViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is gamelist Fragment"
    }
    val text: LiveData<String> = _text
}
