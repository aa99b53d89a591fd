// Stand-in for androidx.core's Kotlin extension String.toUri() (androidx.core is served only from
// Google's Maven).
@file:JvmName("UriKt")

package androidx.core.net

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)
