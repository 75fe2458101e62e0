// Stands in for Google Play services' Task API (com.google.android.gms:play-services-tasks), as the
// Firebase and Google sign-in stand-ins hand their results back: a task that already holds its
// result or its failure, delivered to each listener on the main thread.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T> private constructor(private val value: T?, val exception: Exception?) {
    val isComplete = true
    val isSuccessful: Boolean get() = exception == null

    fun getResult(): T {
        exception?.let { throw RuntimeException(it) }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    /** Throws the failure itself when it is of the given type, as callers that catch it expect. */
    fun <X : Throwable> getResult(type: Class<X>): T {
        exception?.let { if (type.isInstance(it)) throw type.cast(it)!! }
        return getResult()
    }

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> =
        post { if (isSuccessful) listener.onSuccess(getResult()) }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> =
        post { exception?.let { listener.onFailure(it) } }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> =
        post { listener.onComplete(this) }

    private fun post(action: () -> Unit): Task<T> {
        Handler(Looper.getMainLooper()).post(action)
        return this
    }

    companion object {
        fun <T> forResult(value: T): Task<T> = Task(value, null)
        fun <T> forException(e: Exception): Task<T> = Task(null, e)
    }
}
