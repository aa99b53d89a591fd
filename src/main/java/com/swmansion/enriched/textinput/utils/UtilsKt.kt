/*
 * Adds two helpers for the text input: one parses a JSON object string into a map of its string
 * values, and one installs a touch listener that toggles checkbox list items when their box is
 * tapped. The listener keeps one pressed flag across events, so a toggle only happens after a DOWN
 * and then an UP inside the same box region.
 */
package com.swmansion.enriched.textinput.utils

import android.text.Spannable
import android.text.Spanned
import android.util.Log
import android.view.MotionEvent
import android.widget.TextView
import com.swmansion.enriched.common.EnrichedSpanFlags
import com.swmansion.enriched.textinput.spans.EnrichedInputCheckboxListSpan
import org.json.JSONObject

/**
 * Only string values are kept, so {"a":"x","b":1} gives {a=x}. Malformed JSON is logged and yields
 * an empty map.
 */
fun jsonStringToStringMap(json: String): Map<String, String> {
  val map = mutableMapOf<String, String>()
  try {
    val jsonObject = JSONObject(json)
    for (key in jsonObject.keys()) {
      when (val value = jsonObject.opt(key)) {
        is String -> map[key] = value
        else -> {}
      }
    }
  } catch (e: Exception) {
    Log.w("ReactNativeEnrichedView", "Failed to parse JSON string to Map: $json", e)
  }
  return map
}

fun TextView.setCheckboxClickListener() {
  // Set when a touch starts inside a checkbox, so only a full press toggles it
  var checkboxPressed = false
  setOnTouchListener { v, event ->
    val editText = v as TextView
    val layout = editText.layout ?: return@setOnTouchListener false
    val spanned = editText.text as? Spanned ?: return@setOnTouchListener false

    // Converts view coordinates to layout coordinates by removing padding and adding scroll
    // offset.
    val x = event.x.toInt() - editText.totalPaddingLeft + editText.scrollX
    val y = event.y.toInt() - editText.totalPaddingTop + editText.scrollY
    val line = layout.getLineForVertical(y)
    val lineStart = layout.getLineStart(line)

    // A zero-length query at the line start also returns a span that merely ends there, so the
    // start check below filters those out.
    val checkboxSpans =
      spanned.getSpans(lineStart, lineStart, EnrichedInputCheckboxListSpan::class.java)
    if (checkboxSpans.isEmpty()) {
      return@setOnTouchListener false
    }

    val span = checkboxSpans[0]
    val isStartOfLine = spanned.getSpanStart(span) == lineStart
    val boxRight = span.getLeadingMargin(true)
    // The box region runs from the left text edge to the span's leading margin.
    val touchInsideBox = isStartOfLine && x >= 0 && x <= boxRight

    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        if (touchInsideBox) {
          checkboxPressed = true
          // Consuming DOWN is what lets this listener receive the matching UP.
          true
        } else {
          false
        }
      }

      MotionEvent.ACTION_UP -> {
        val wasDown = checkboxPressed
        checkboxPressed = false
        if (wasDown && touchInsideBox) {
          val spannable = editText.text as? Spannable
          if (spannable != null) {
            val spanStart = spannable.getSpanStart(span)
            val spanEnd = spannable.getSpanEnd(span)
            val flags = spannable.getSpanFlags(span)
            span.isChecked = !span.isChecked
            // Re-attach the span so the text view redraws the checkbox
            spannable.removeSpan(span)
            spannable.setSpan(span, spanStart, spanEnd, EnrichedSpanFlags.forSpan(span, flags))

            if (editText.isFocused) {
              val caretPos = android.text.Selection.getSelectionEnd(spannable)
              // A caret outside the toggled item is moved to its end.
              if (caretPos < spanStart || caretPos > spanEnd) {
                android.text.Selection.setSelection(spannable, spanEnd)
              }
            }
          }
          true
        } else {
          false
        }
      }

      MotionEvent.ACTION_CANCEL -> {
        // A cancelled gesture drops the pending press so a later UP cannot toggle.
        checkboxPressed = false
        false
      }

      else -> false
    }
  }
}
