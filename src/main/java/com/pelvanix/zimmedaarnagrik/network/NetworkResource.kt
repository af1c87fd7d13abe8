/*
 * Wraps a network result in one of three states. Success carries data with no message, error
 * carries a message with no data, and loading carries neither.
 */
package com.pelvanix.zimmedaarnagrik.network

class NetworkResource<T>(val status: Status, val data: T?, val message: String?) {
    enum class Status {
        SUCCESS, ERROR, LOADING
    }

    companion object {

        fun <T> success(data: T): NetworkResource<T> {
            return NetworkResource(Status.SUCCESS, data, null)
        }

        fun <T> error(message: String?): NetworkResource<T> {
            return NetworkResource(Status.ERROR, null, message)
        }

        fun <T> loading(): NetworkResource<T> {
            return NetworkResource(Status.LOADING, null, null)
        }
    }
}
