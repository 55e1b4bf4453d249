package com.cyrabex.gissurvey.apis

/**
 * Wraps a value posted through LiveData so that it is handled once: observers that attach later
 * see the last Event again, but getContentIfNotHandled gives its content only the first time.
 */
class Event<out T>(private val content: T) {
    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }
}
