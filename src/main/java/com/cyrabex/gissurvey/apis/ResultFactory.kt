/*
 * Creates a result of type T for each of the three states.
 */
package com.cyrabex.gissurvey.apis

interface ResultFactory<out T : Result<D>, D> {
    fun loading(): T
    fun success(data: D): T
    fun error(error: Throwable): T
}
