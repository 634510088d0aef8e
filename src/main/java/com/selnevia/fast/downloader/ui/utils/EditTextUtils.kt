/*
 * Adds EditText helpers for text-change callbacks and a tappable end drawable that clears the
 * field. setupClearButton combines them: an after-change listener shows the drawable only while
 * there is text, and an end-drawable touch handler clears the text, hides the drawable, calls
 * onClear and refocuses the field. EditTextUtils exposes two of these as functions on an object.
 */
package com.selnevia.fast.downloader.ui.utils

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText

/**
 * Only afterTextChanged is forwarded; the other two callbacks do nothing.
 */
fun EditText.addAfterTextChangedListener(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // A null Editable becomes the string "null" through Kotlin's nullable toString.
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    })
}

fun EditText.addTextWatcher(afterTextChanged: (String) -> Unit, onTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Passes the whole current text, not only the changed range.
            onTextChanged.invoke(p0.toString())
        }
    })
}

fun EditText.setupClearButton(
    onTextChanged: (() -> Unit)?,
    onClear: (() -> Unit)?,
    clearDrawable: Drawable
) {
    fun updateClearButton() {
        // setCompoundDrawables uses the drawable's existing bounds, so clearDrawable needs bounds
        // set before this call or it may not appear.
        setCompoundDrawables(
            null, null,
            if (text.isNotEmpty()) clearDrawable else null,
            null
        )
    }


    updateClearButton()

    addAfterTextChangedListener {
        // An emptied field does not trigger onTextChanged, so clearing by keyboard and clearing by
        // button both skip it.
        if (it.isNotEmpty()) {
            onTextChanged?.invoke()
        }

        updateClearButton()
    }


    setOnDrawableEndClickListener {
        // Clearing also fires the after-change listener, which updates the button again, so the
        // explicit removal on the next line repeats that result.
        text.clear()
        setCompoundDrawables(null, null, null, null)

        onClear?.invoke()
        requestFocus()
    }
}

fun EditText.setupClearButtonFromDrawable(
    onTextChanged: (() -> Unit)?,
    onClear: (() -> Unit)?
) {
    // Index 2 is the right-hand drawable; if none is set, no clear behaviour is installed.
    compoundDrawables[2]?.let {
        setupClearButton(onTextChanged, onClear, it)
    }
}

@SuppressLint("ClickableViewAccessibility")
fun EditText.setOnDrawableEndClickListener(onClicked: (EditText) -> Unit) {
    setOnTouchListener { view, motionEvent ->
        var hasConsumed = false

        if (view is EditText) {
            // The hit area is the right padding zone, which includes the drawable. For width 300
            // and totalPaddingRight 60, a touch at x ≥ 240 counts.
            if (motionEvent.x >= (view.width - view.totalPaddingRight)) {
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    onClicked(this)
                }

                // Every event in the zone is consumed, including DOWN, so the field does not react
                // there. The callback runs only on UP.
                hasConsumed = true
            }
        }

        hasConsumed
    }
}

object EditTextUtils {

    /**
     * Reports each change after it is made: a non-empty text to afterTextChanged, an emptied field
     * to emptyTextChanged.
     */
    fun observeEditText(editText: EditText, afterTextChanged: (String) -> Unit, emptyTextChanged: () -> Unit) {
        editText.addAfterTextChangedListener {
            if (it.isEmpty()) emptyTextChanged() else afterTextChanged(it)
        }
    }

    fun onDrawableRightClicked(edittext: EditText, onClicked: (EditText) -> Unit) = edittext.setOnDrawableEndClickListener(onClicked)
}
